package cn.sylatec.medtime.model;

/**
 * Only count is kept; the sample's status, message and success have no fields here.
 */
public class CommentDiggBean {
    /**
     * status : 200
     * message : 点赞数量为5
     * success : true
     * count : 5
     */

    public int count;
}
