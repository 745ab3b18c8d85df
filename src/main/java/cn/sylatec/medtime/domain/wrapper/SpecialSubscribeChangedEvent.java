package cn.sylatec.medtime.domain.wrapper;

/**
 * Posted by SpecialDetailActivity after a topic was subscribed or unsubscribed; SpecialListFragment
 * (My topics) reloads on it. It carries no data.
 */
public class SpecialSubscribeChangedEvent {
}
