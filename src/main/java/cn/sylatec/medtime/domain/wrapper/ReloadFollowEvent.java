package cn.sylatec.medtime.domain.wrapper;

/**
 * Asks FollowFragment to reload its lists from page one.
 */
public class ReloadFollowEvent {
}
