package cn.sylatec.medtime.domain.wrapper;

/**
 * Tells UserCenterFragment that the login state changed; it redraws its header.
 */
public class UserStateChangedEvent {
}
