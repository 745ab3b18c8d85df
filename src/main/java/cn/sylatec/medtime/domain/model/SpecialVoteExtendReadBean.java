/*
 * Linked article attached to a vote, with title, url, date, share count and image.
 */
package cn.sylatec.medtime.domain.model;

/**
 * '你可能还会订阅'数据类
 */
public class SpecialVoteExtendReadBean {

    public String title;
    public String url;
    public String articleDate;
    public int numOfShared;
    public int id;
    public String imgpath;
}
