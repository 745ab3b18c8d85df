package cn.sylatec.medtime.model;

/**
 * Comment 中 ref 部分
 */
public class RefCommentBean {

    /**
     * The quoted comment's fields all start null until set.
     */
    public String head;
    public String username;
    public String body;

}
