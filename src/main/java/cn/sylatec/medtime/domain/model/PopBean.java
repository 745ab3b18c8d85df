/*
 * Popup record that combines server fields (picture, link, publish and revoke times, status) with
 * an optional AdvertisementBean and an isFromInvite flag.
 */
package cn.sylatec.medtime.domain.model;

import cn.sylatec.library.ad.model.AdvertisementBean;

public class PopBean {

    public String created_at;
    public int article_id;
    public String link;
    public String description;
    public String published_at;
    public int publish_type;
    public int id;
    public String pic;
    public String revoked_at;
    public int type;
    public String url;
    public String reserve_publish_time;
    public String reserve_revoke_time;
    public String updated_at;
    public int status;
    public boolean isFromInvite;
    public AdvertisementBean adBean;
}
