/* Stand-in for the client of the ad service (cn.sylatec.library.ad), which is not part of this
   build: no ad is ever fetched, so every slot is empty and each screen shows its layout without
   the ad. */
package cn.sylatec.library.ad;

import android.content.Context;

import cn.sylatec.library.ad.model.AdvertisementBean;

public class AdManager {
    /** The cached ad of the slot with this code; null, as nothing is fetched. */
    public static AdvertisementBean getAdvertisement(Context context, String code) {
        return null;
    }

    public static void clearCache(Context context) {
    }
}
