/*
 * One search hit in a flat record whose fields cover several result kinds, such as articles,
 * meetings and broadcasts.
 */
package cn.sylatec.medtime.domain.model;

import java.util.List;

/**
 * 搜索结果数据体
 */
public class SearchBean {

    public int id;
    public String title;
    public String imgpath;
    public int numOfLiked;
    public int numOfHits;
    public int numOfShared;
    public boolean isFromMore;
    public String resultSource;
    public String channelName;
    public String articleDate;
    public String description;

    /**
     * WisdomMeetingBean(SearchBean) copies pic, publish_time, area_name, pic_style and
     * date_description from here, together with id and title.
     */
    public String pic;
    public String publish_time;
    public String area_name;
    public String last_pub_at;
    public int pic_style;
    public int is_award;
    public String date_description;
    public boolean is_followed_by_me;
    public List<CourseWordBean> broadcastContent;
    public AgencyBean broadcastPage;
    public CourseItem broadcastCourse;
    public int survey_id;
    public int tag_id;
}
