/*
 * Describes one related read: id, share count, date, image path, title and link.
 */
package cn.sylatec.medtime.model;

public class VoteExtendReadBean {


    public int id;
    public int numOfShared;
    public String articleDate;
    public String imgpath;
    public String title;
    public String url;
}
