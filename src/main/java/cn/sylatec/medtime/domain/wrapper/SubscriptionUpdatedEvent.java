package cn.sylatec.medtime.domain.wrapper;

/**
 * Posted by SubscribeListActivity after the subscribed tags were saved; it carries no data.
 */
public class SubscriptionUpdatedEvent {
}
