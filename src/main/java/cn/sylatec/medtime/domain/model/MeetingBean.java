/*
 * Describes a meeting for display, all as strings: the date split into day, month and year, the
 * start and end dates, contact channels, location and website.
 */
package cn.sylatec.medtime.domain.model;

public class MeetingBean {

    public String meetingDateDay;
    public String meetingDateMonth;
    public String meetingDateYear;
    public String meetingStartDate;
    public String meetingEndDate;
    public String meetingPhone;
    public String meetingFax;
    public String meetingEmail;
    public String meetingLocation;
    public String meetingContact;
    public String meetingOfficalwebsite;
}
