package cn.sylatec.medtime.tracking;

/**
 * Tells UserCenterFragment to fetch the app's share info and offer the share dialog.
 */
public class ShareEvent {
}
