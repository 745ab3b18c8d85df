/*
 * Wraps one advertisement bean as the list item that TopicAdItem binds and handles clicks for.
 */
package cn.sylatec.medtime.home.adapter;

import cn.sylatec.library.ad.model.AdvertisementBean;

/**
 * DQ广告模块数据
 */
public class AdvertisementBeanItem {
    public AdvertisementBean advertisement;

    public AdvertisementBeanItem(AdvertisementBean advertisement) {
        this.advertisement = advertisement;
    }
}
