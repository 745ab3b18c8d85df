/*
 * Pairs an isJoin integer with the invitation details held in an InviteInfoBean.
 */
package cn.sylatec.medtime.domain.model;

public class BindInfoBean {
    public int isJoin;
    public InviteInfoBean invitation;
}
