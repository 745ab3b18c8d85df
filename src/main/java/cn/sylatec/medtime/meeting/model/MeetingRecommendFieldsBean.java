/*
 * Holds one recommended field from getRecommendFields, with its id, name and meeting count.
 */
package cn.sylatec.medtime.meeting.model;

public class MeetingRecommendFieldsBean {
    public int id;
    public String name;
    public int meeting_count;
}
