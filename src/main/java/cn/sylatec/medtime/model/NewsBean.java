/*
 * Data holder for one news list item, built by Gson when NewsListMessageDeserializer parses the
 * list into ArrayList<NewsBean>. It nests meeting, open class and topic objects for items that
 * carry them.
 */
package cn.sylatec.medtime.model;

/**
 * 新闻相关类型定义
 */
public class NewsBean {

    public int id;
    public String author;
    public String title;
    public String imgpath;
    public String appImg;
    public String channelName;
    public String description;
    public int numOfShared;
    public String articleDate;
    public MeetingBean meeting;
    public OpenClassBean openclass;
    public String resultSource;
    public TopicBean stag;
    public boolean showCourse;
    public boolean appTitlePic;
    public boolean appTop;
    public boolean isOtherLink;
    public String url;
    public String voteid;
}
