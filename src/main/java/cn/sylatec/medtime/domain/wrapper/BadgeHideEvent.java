package cn.sylatec.medtime.domain.wrapper;

/**
 * Asks MainActivity to hide the Mine tab's badge.
 */
public class BadgeHideEvent {
}
