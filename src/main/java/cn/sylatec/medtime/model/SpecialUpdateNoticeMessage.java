/*
 * Update notice response holding latestDate as a long taken from the payload.
 */
package cn.sylatec.medtime.model;

/**
 * 专栏-首页-有所更新的专栏
 */
public class SpecialUpdateNoticeMessage extends CMSBaseMessage {

    public long latestDate;
}
