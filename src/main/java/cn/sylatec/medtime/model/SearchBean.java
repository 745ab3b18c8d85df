/*
 * One search result item, with its channel, text, image, date, source, and like, share and hit
 * counts.
 */
package cn.sylatec.medtime.model;

public class SearchBean {

    public int id;
    public int tag_id;
    public String channelName;
    public String title;
    public String description;
    public String imgpath;
    public String articleDate;
    public String resultSource;
    public int numOfLiked;
    public int numOfShared;
    public int numOfHits;

}
