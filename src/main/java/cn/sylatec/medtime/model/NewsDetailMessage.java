/*
 * Response envelope that adds the parsed article detail to the base CMS message fields.
 */
package cn.sylatec.medtime.model;

/**
 * 该类为新闻详情的JSONBean文件
 */
public class NewsDetailMessage extends CMSBaseMessage {

    public NewsDetailBean bean;

}
