package cn.sylatec.medtime.domain.wrapper;

/**
 * Tells UserCenterFragment that the recommendations changed; it reloads them.
 */
public class RecommendChangedEvent {
}
