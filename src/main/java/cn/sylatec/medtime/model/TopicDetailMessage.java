/*
 * Topic detail response holding one TopicBean on success.
 */
package cn.sylatec.medtime.model;

/**
 * 专题详情
 */
public class TopicDetailMessage extends CMSBaseMessage {

    public TopicBean bean;
}
