/*
 * One saved favorite, either an article or a course. It carries display fields, content type and
 * picture style, creation time, is_award, video duration, a series flag and, for courses, the
 * nested course data.
 */
package cn.sylatec.medtime.domain.model;

/**
 * 收藏实体bean
 */
public class FavoriteBean {
    public int id;
    public String title;
    public String source;
    public int type;
    public String author;
    public String thumb;
    public String url;
    public String description;
    public String imgpath;
    public String publicDate;
    public String articleUrl;
    //标识从官网的获取的新闻
    public String channelName;
    public String channelUrl;

    public int content_type;

    public String created_at;

    //文章发送快照时确定的样式
    public int pic_style;
    //判断这个文章或者课程是否被删除
    public int is_award;

    public String video_time;

    //课程收藏相关
    /**
     * 是否是系列课 0否 1是
     */
    public int is_series;
    public CollectCourseDataBean course_data;
}
