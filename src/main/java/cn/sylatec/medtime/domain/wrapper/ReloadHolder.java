package cn.sylatec.medtime.domain.wrapper;

/**
 * Asks the search screen to load its results again; it carries no data.
 */
public class ReloadHolder {
}
