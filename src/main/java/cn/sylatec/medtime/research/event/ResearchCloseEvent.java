package cn.sylatec.medtime.research.event;

/**
 * Asks the open survey screen to close; it carries no data.
 */
public class ResearchCloseEvent {
}
