package cn.sylatec.medtime.domain.wrapper;

/**
 * Asks the course detail and search-more screens to load their data again.
 */
public class ReloadEvent {
}
