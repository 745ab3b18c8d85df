/*
 * Quoted comment with head, username and body text.
 */
package cn.sylatec.medtime.domain.model;

/**
 * 资讯详情评论数据体
 */
public class RefCommentBean {

    public String head;
    public String username;
    public String body;
}
