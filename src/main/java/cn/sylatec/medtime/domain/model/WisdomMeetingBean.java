/*
 * Meeting summary for lists. It can be copied from a search hit, and getMeetingId chooses which id
 * to use.
 */
package cn.sylatec.medtime.domain.model;

/**
 * @const 会议主体资料
 */
public class WisdomMeetingBean {

    public int id;
    public int meeting_id;
    public int pic_style;
    public String publish_time;
    public String area_name;
    public String title;
    public String pic;
    public String date_description;

    public WisdomMeetingBean() {
    }

    /**
     * Copies the display fields of a search hit; meeting_id stays 0, so getMeetingId then returns
     * the hit's id.
     */
    public WisdomMeetingBean(SearchBean searchBean) {
        this.id = searchBean.id;
        this.title = searchBean.title;
        this.publish_time = searchBean.publish_time;
        this.area_name = searchBean.area_name;
        this.pic = searchBean.pic;
        this.pic_style = searchBean.pic_style;
        this.date_description = searchBean.date_description;
    }

    /**
     * Returns meeting_id when it is positive, else id; for example, meeting_id 0 and id 42 give
     * 42.
     */
    public int getMeetingId() {
        if (meeting_id > 0) {
            return meeting_id;
        } else {
            return id;
        }
    }
}
