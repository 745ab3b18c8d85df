package cn.sylatec.medtime.tracking;

/**
 * Tells MainActivity that a login is pending.
 */
public class PendingLoginEvent {
}
