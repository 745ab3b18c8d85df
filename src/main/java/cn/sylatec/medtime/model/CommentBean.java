package cn.sylatec.medtime.model;

/**
 * refComment is the quoted comment; the sample shows a deleted one with id 0.
 */
public class CommentBean {
    /**
     * mark : false
     * username :
     * digg : 0
     * isDigg : false
     * created : 2016-05-17 17:30:21
     * body : 畴者春
     * head : 1005683/1471513717577_200x200.jpg
     * id : 317024
     * refComment : {"head":"","mark":false,"username":"","body":"原内容已删除","id":0,"deleted":true}
     */

    public boolean mark;
    public String username;
    public int digg;
    public int bury;
    public boolean isDigg;
    public String created;
    public String body;
    public String head;
    public int id;
    public RefCommentBean refComment;
}
