package cn.sylatec.medtime.model;

import cn.lightsky.infiniteindicator.page.Page;
import cn.sylatec.library.ad.model.AdvertisementBean;

/**
 * One page of a home carousel, built from a news item or an ad. type says what a tap opens: 0 a
 * CMS article, 1 the ad (adBean), 2 the external url, 3 a wisdom article by id.
 */
public class ViewPagerBean implements Page {
    public int type;
    public int id;
    public String title;
    public String imageUrl;
    public String url;
    public String resultSource;
    public AdvertisementBean adBean;
    /**
     * The page's place in the carousel, as logged with a tap.
     */
    public int position;

    @Override
    public String getImageUrl() {
        return imageUrl;
    }
}
