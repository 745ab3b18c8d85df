package cn.sylatec.medtime.research.event;

/**
 * Asks the survey list to have the user log in; it carries no data.
 */
public class ResearchLoginEvent {
}
