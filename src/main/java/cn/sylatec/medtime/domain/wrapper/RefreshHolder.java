package cn.sylatec.medtime.domain.wrapper;

/**
 * Asks the search screen to run its search again; it carries no data.
 */
public class RefreshHolder {
}
