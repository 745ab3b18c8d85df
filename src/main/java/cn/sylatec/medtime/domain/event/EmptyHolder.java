package cn.sylatec.medtime.domain.event;

/**
 * Asks RecommendFragment to reload its survey, course and headline sections; it carries no data.
 */
public class EmptyHolder {
}
