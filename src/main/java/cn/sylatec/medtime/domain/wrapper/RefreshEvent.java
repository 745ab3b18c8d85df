package cn.sylatec.medtime.domain.wrapper;

/**
 * Asks the course list, course detail and search-more screens to load their data again.
 */
public class RefreshEvent {
}
