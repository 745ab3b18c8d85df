/*
 * Records one group-buy entry: the content, user ids and photo, creation and expiry times, and a
 * status code.
 */
package cn.sylatec.medtime.domain.model;

public class GroupBuyBean {

    public int id;
    public int content_id;
    public String created_time;
    public String dxy_id;
    public String expired_time;
    public String photo_url;
    public String sys_rand_dxy_id;
    public int group_buy_status;
}
