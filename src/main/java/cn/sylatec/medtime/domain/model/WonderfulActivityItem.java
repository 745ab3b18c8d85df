/*
 * Activity card with name, picture, title and link, or an AdvertisementBean for ad entries.
 */
package cn.sylatec.medtime.domain.model;

import cn.sylatec.library.ad.model.AdvertisementBean;

public class WonderfulActivityItem {

    public String activity_name;
    public String activity_pic;
    public String title;
    public String activity_url;

    public AdvertisementBean adBean;
}
