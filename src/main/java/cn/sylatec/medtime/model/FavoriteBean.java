/*
 * One saved favorite with its title, links, images, channel, source and publish date, listed
 * through FavoriteWrapperBean.
 */
package cn.sylatec.medtime.model;

public class FavoriteBean {
    public int id;
    public String author;
    public String articleUrl;
    public String thumb;
    public String imgpath;
    public String publicDate;
    public String title;
    public String channelUrl;
    public String channelName;
    public String description;
    public String source;
    public int type;//0 文章 1 专题 2 外链
    public int is_series;//是不是直播专题
}
