package cn.sylatec.medtime.domain.wrapper;

/**
 * Tells UserCenterFragment that the user logged out: it drops the user info, redraws the
 * logged-out header and reloads the recommendations.
 */
public class LogoutEvent {
}
