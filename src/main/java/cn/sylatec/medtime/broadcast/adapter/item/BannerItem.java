/*
 * Wraps the banner entries so a multi-type list can bind them as a single row.
 */
package cn.sylatec.medtime.broadcast.adapter.item;

import cn.sylatec.medtime.broadcast.model.BdBannerBean;

import java.util.List;

public class BannerItem {
    public List<BdBannerBean> bannerList;

    public BannerItem(List<BdBannerBean> bannerList) {
        this.bannerList = bannerList;
    }
}
