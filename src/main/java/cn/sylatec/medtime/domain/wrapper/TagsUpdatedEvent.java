package cn.sylatec.medtime.domain.wrapper;

/**
 * Posted after the subscribed tags or their order changed (SubscribeListActivity,
 * SubscribeTagSortActivity, UpdateDepartService), so that the screens showing tags reload them.
 */
public class TagsUpdatedEvent {
}
