/*
 * Holds one article's id, title, image path, date, link and share count.
 */
package cn.sylatec.medtime.special.model;

/**
 * 投票推荐阅读文献
 */
public class SpecialVoteExtendReadBean {

    public int id;
    public String title;
    public String imgpath;
    public String articleDate;
    public String url;
    public int numOfShared;
}
