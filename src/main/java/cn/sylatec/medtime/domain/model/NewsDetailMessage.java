/*
 * Detail response; bean is set only when the deserializer reads success as true.
 */
package cn.sylatec.medtime.domain.model;

/**
 * 资讯详情网络返回
 */
public class NewsDetailMessage extends CMSBaseMessage {

    public NewsDetailBean bean;
}
