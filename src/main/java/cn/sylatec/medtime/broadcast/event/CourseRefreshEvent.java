/*
 * Event with no payload; BroadcastCategoryFragment reloads its tags when it receives one.
 */
package cn.sylatec.medtime.broadcast.event;

public class CourseRefreshEvent {}
