/*
 * Column detail response carrying one SpecialBean in data on success.
 */
package cn.sylatec.medtime.model;

/**
 * 专栏文章详情
 */
public class SpecialDetailMessage extends CMSBaseMessage {
    public SpecialBean data;

}
