/*
 * Banner item built from an advertisement whose material source becomes the image.
 */
package cn.sylatec.medtime.broadcast.model;

import cn.sylatec.library.ad.model.AdvertisementBean;

public class BdBannerBean {
    /**
     * Starts as 4, and the constructor leaves it unchanged.
     */
    public int type = 4;
    public String img;
    public String url;
    public String tagId;
    public String id;
    public AdvertisementBean adBean;

    public BdBannerBean(AdvertisementBean adBean) {
        this.img = adBean.getMaterial_src();
        this.adBean = adBean;
    }

}
