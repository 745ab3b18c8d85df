package cn.sylatec.medtime.tracking;

/**
 * Posted when the first-run tag choice (SubscribeListActivity opened from start-up) ends, by
 * saving, skipping or going back.
 */
public class StartUpFinishEvent {
}
