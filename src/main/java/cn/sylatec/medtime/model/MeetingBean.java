package cn.sylatec.medtime.model;

/**
 * Date parts are display strings with the unit included, e.g. "3月", and are not parsed into
 * numbers here.
 */
public class MeetingBean {
    /**
     * meetingOfficalwebsite :
     * meetingContact : null
     * meetingLocation : AD
     * meetingDateMonth : 3月
     * meetingDateDay : 11日
     * meetingDateYear : 2017年
     * meetingEndDate :
     * meetingStartDate :
     * meetingEmail :
     * meetingPhone :
     * meetingFax :
     */

    public String meetingOfficalwebsite; //官网
    public String meetingContact;     //联系人
    public String meetingLocation;    //会议地点
    public String meetingDateMonth;    //会议时间（月）
    public String meetingDateDay;      //会议时间（日）
    public String meetingDateYear;     //会议时间（年）
    /**
     * Start and end dates are separate strings and may be empty, as in the sample.
     */
    public String meetingEndDate;      //会议结束日期
    public String meetingStartDate;    //会议开始日期
    public String meetingEmail;        //联系人邮箱
    public String meetingPhone;        //联系人电话
    public String meetingFax;          //联系人传真
}
