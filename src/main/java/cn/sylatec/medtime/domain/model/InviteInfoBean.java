/*
 * Holds an invitation's success flag, picture and link.
 */
package cn.sylatec.medtime.domain.model;

public class InviteInfoBean {
    public boolean invite_succeed;
    public String pic;
    public String url;
}
