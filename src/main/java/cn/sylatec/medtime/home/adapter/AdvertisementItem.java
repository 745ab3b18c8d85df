/*
 * Wraps one advertisement bean as the list item that DqAdItem binds. The highlight flag is set
 * only through the two-argument constructor; otherwise it stays false.
 */
package cn.sylatec.medtime.home.adapter;

import cn.sylatec.library.ad.model.AdvertisementBean;

public class AdvertisementItem {
    public AdvertisementBean advertisement;
    public boolean isHighlighted;

    public AdvertisementItem(AdvertisementBean advertisement) {
        this.advertisement = advertisement;
    }

    public AdvertisementItem(AdvertisementBean advertisement, boolean isHighlighted) {
        this.advertisement = advertisement;
        this.isHighlighted = isHighlighted;
    }
}
