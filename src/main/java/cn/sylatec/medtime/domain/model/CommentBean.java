package cn.sylatec.medtime.domain.model;

/**
 * A comment; created is kept as a string, not parsed into a time.
 */
public class CommentBean {
    //body 评论内容
    //created 发表时间
    //head 头像URL
    //refComment 引用评论

    public int id;
    /**
     * 用户名字
     */
    public String username;
    public String body;
    public String head;
    public RefCommentBean refComment;
    public String created;

    public int digg;
    public int bury;

    /**
     * 是否赞过,本地逻辑
     */
    public boolean isDigg;

    /**
     * 评论标记
     */
    public boolean mark;
}
