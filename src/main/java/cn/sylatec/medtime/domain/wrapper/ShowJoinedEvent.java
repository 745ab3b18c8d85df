package cn.sylatec.medtime.domain.wrapper;

/**
 * Posted to show the joined surveys tab of the survey list; it carries no data.
 */
public class ShowJoinedEvent {
}
