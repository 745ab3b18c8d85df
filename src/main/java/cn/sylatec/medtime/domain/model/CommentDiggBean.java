/*
 * Wraps a single integer count for comment diggs.
 */
package cn.sylatec.medtime.domain.model;

public class CommentDiggBean {
    public int count;
}
