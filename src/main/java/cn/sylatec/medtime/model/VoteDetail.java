/*
 * Inherited success, status and message fields plus the VoteBean from a successful vote response.
 */
package cn.sylatec.medtime.model;

public class VoteDetail extends CMSErrorBean{

    public VoteBean bean;
}
