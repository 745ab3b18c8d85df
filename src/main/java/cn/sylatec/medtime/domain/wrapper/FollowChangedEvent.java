package cn.sylatec.medtime.domain.wrapper;

/**
 * Posted after a follow changed (FollowFragment, the broadcast TagCourseFragment), so that other
 * screens can tell; it carries no data.
 */
public class FollowChangedEvent {
}
