/*
 * Holds a followed-course entry with subscription, timing and course fields and the nested
 * CourseItem. FollowBottomItem maps it onto a NewsBean.
 */
package cn.sylatec.medtime.domain.model;

import com.google.gson.annotations.SerializedName;

public class CourseItemWrapper {
    public int is_try_see;
    public String subscribe_name;
    public String publish_time;
    /**
     * The JSON key abstract is a Java keyword, so it is mapped to abstractX.
     */
    @SerializedName(value = "abstract")
    public String abstractX;
    public String pic;
    public String thumb;
    public int subscribe_id;
    public String theme;
    public int is_comment_enabled;
    public int course_total;
    public String video_time;
    //专栏课程id
    public String customId;
    public String course_id;
    public String course_title;
    public String course_created_at;
    public int id ;
    public String created_at;
    public boolean is_follow;
    public CourseItem course_data;
}
