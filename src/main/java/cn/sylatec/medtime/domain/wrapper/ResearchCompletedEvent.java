package cn.sylatec.medtime.domain.wrapper;

/**
 * Posted (sticky) when a survey page reports through the JS bridge that the survey is done; the web page then reloads.
 */
public class ResearchCompletedEvent {
}
