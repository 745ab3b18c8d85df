package cn.sylatec.medtime.domain.wrapper;

/**
 * Posted by NewsListActivity after a disease tag was subscribed or unsubscribed; it carries no
 * data.
 */
public class SubscriptionChangedEvent {
}
