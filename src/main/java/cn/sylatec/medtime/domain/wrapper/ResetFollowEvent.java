package cn.sylatec.medtime.domain.wrapper;

/**
 * Asks FollowFragment to rebuild its list and reload it from page one.
 */
public class ResetFollowEvent {
}
