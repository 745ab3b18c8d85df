/*
 * Payload of ArticleApi.getFollowMeetings. It holds a source number and a list of meeting items,
 * which Gson fills from the JSON field by field.
 */
package cn.sylatec.medtime.article.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FollowMeetingBean {

  public int source;
  public List<FollowMeetingItem> data;

  public class FollowMeetingItem {

    public int subscribe_id;
    public String subscribe_name;
    public boolean is_follow;
    /**
     * Comment enabling appears three times: as ints for the subscription and the meeting, and as a
     * separate boolean is_comment_enabled.
     */
    public int subscribe_is_comment_enabled;
    public String publish_time;
    public int meeting_id;
    public int meeting_is_comment_enabled;
    public String title;
    /**
     * abstract is a Java keyword, so SerializedName binds the JSON key abstract to the field
     * abstractX.
     */
    @SerializedName("abstract")
    public String abstractX;
    public String pic;
    public int pic_style;
    public String meeting_pic;
    public String area_name;
    public String start_time;
    public String end_time;
    public String date_description;
    public int city_id;
    public boolean is_comment_enabled;
  }
}
