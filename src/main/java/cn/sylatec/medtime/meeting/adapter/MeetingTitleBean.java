/*
 * Holds one flag that chooses which heading a title row shows.
 */
package cn.sylatec.medtime.meeting.adapter;

public class MeetingTitleBean {
    public boolean isMyMeeting;

    public MeetingTitleBean(boolean myMeeting) {
        isMyMeeting = myMeeting;
    }

}
