/*
 * Bundles two lists of WisdomMeetingHolder items, one for the user's own meetings and one for
 * collected meetings. The constructor stores the references it is given without copying the lists.
 */
package cn.sylatec.medtime.meeting.model;

import cn.sylatec.medtime.common.item.WisdomMeetingHolder;

import java.util.List;

public class MyMettingBean {
    public List<WisdomMeetingHolder> myMeetingBeans;
    public List<WisdomMeetingHolder> collectedMeetingBeans;

    public MyMettingBean(List<WisdomMeetingHolder> myMeetingBeans, List<WisdomMeetingHolder> collectedMeetingBeans) {
        this.myMeetingBeans = myMeetingBeans;
        this.collectedMeetingBeans = collectedMeetingBeans;
    }
}
