/*
 * Public-field comment record with a numeric creation time and sender details.
 */
package cn.sylatec.medtime.broadcast.model;

public class PlayCommentBean {

    public int id;
    public String avatar;
    public long created_at;
    public String sender_name;
    public String content;
}
