/*
 * Vote detail response carrying one VoteBean on success.
 */
package cn.sylatec.medtime.model;

/**
 * 投票详情
 */
public class VoteDetailMessage extends CMSBaseMessage {

    public VoteBean bean;

}
