/*
 * Resolves advertisement position codes and passes them to AdManager.getAdvertisement, returning
 * whatever bean it yields. The four slot getters look up a code in AD_IDS_BY_CHANNEL by channel
 * and slot position, so the same slot number maps to a different code for each channel. The other
 * getters use a fixed code, or pick one of two codes with LoginUtil.isTestEnvironment. The table
 * is filled once in the static block when the class loads, before any getter can run, and is only
 * read after that. clearAdCache forwards to AdManager.clearCache.
 */
package cn.sylatec.medtime.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.sylatec.library.ad.AdManager;
import cn.sylatec.library.ad.model.AdvertisementBean;
import cn.sylatec.sso.v2.util.LoginUtil;

public class AdIds {
    /**
     * Slot 1 of the given channel. Like every slot getter, it returns null when the channel has no
     * row in the table.
     */
    public static AdvertisementBean getAdSlot1(Context activity, int channel) {
        return loadAd(activity, 1, channel);
    }

    public static AdvertisementBean getAdSlot2(Context activity, int channel) {
        return loadAd(activity, 2, channel);
    }

    public static AdvertisementBean getAdSlot3(Context activity, int channel) {
        return loadAd(activity, 3, channel);
    }

    public static AdvertisementBean getAdSlot4(Context activity, int channel) {
        return loadAd(activity, 4, channel);
    }

    /**
     * Two-level lookup: the channel selects a row and the position selects a code inside it.
     * Example: channel 200 with position 3 gives "15823", which is passed to AdManager. Channel
     * 200 with position 5, or an unlisted channel such as 201, leaves code null, and the method
     * returns null without calling AdManager.
     */
    private static AdvertisementBean loadAd(Context activity, int position, int channel) {
        String code = null;
        // SparseArray.get returns null for a missing key, so an unknown channel is handled by the
        // null check instead of an exception.
        SparseArray<String> slotIds = AD_IDS_BY_CHANNEL.get(channel);
        if (slotIds != null) {
            code = slotIds.get(position);
        }
        // TextUtils.isEmpty covers both a missing position (null) and an empty code, so AdManager
        // is only asked for a non-empty code.
        if (!TextUtils.isEmpty(code)) {
            return AdManager.getAdvertisement(activity, code);
        }
        return null;
    }

    /**
     * Asks AdManager for the first code. Only when that yields null does it make a second request
     * with a code that depends on the environment, so one splash can take two lookups.
     */
    public static AdvertisementBean getSplashAd(Context activity) {
        AdvertisementBean ad = AdManager.getAdvertisement(activity, "16190");
        return ad == null ? AdManager.getAdvertisement(activity, LoginUtil.isTestEnvironment(activity) ? "18924" : "19359") : ad;
    }

    /**
     * Uses the same code in every environment, unlike the VIP, course and book getters.
     */
    public static AdvertisementBean getTopBannerAd(Context activity) {
        return AdManager.getAdvertisement(activity, "14156");
    }

    /**
     * Test and production use different codes, and the choice is made on each call rather than
     * once at class load.
     */
    public static AdvertisementBean getVipAd(Context activity) {
        return AdManager.getAdvertisement(activity, LoginUtil.isTestEnvironment(activity) ? "21615" : "21243");
    }

    public static AdvertisementBean getCourseAd(Context activity) {
        return AdManager.getAdvertisement(activity, LoginUtil.isTestEnvironment(activity) ? "21618" : "21242");
    }

    public static AdvertisementBean getBookAd(Context activity) {
        return AdManager.getAdvertisement(activity, LoginUtil.isTestEnvironment(activity) ? "21617" : "21241");
    }

    public static AdvertisementBean getHomeBannerAd(Context activity) {
        return AdManager.getAdvertisement(activity, "16353");
    }

    public static AdvertisementBean getFloatAd(Context activity) {
        return AdManager.getAdvertisement(activity, "16972");
    }

    /**
     * 清除广告缓存
     */
    public static void clearAdCache(Context context) {
        // Delegates entirely to AdManager and leaves AD_IDS_BY_CHANNEL untouched.
        AdManager.clearCache(context);
    }

    /**
     * 按频道存放的广告位id (位置1-4)
     */
    private static final SparseArray<SparseArray<String>> AD_IDS_BY_CHANNEL = new SparseArray<SparseArray<String>>();
    static {
        // Each row is an anonymous SparseArray subclass filled in its instance initializer, and
        // every channel listed has codes for all four positions. Putting the same channel twice
        // would replace the earlier row. A new channel needs all four positions, or its missing
        // slots return null.
        AD_IDS_BY_CHANNEL.put(200, new SparseArray<String>(){{
            put(1, "15991");put(2, "14152");put(3, "15823");put(4, "16406");
        }});
        // Channel keys are put in no numeric order, but SparseArray keeps its keys sorted, so
        // insertion order has no effect on lookup.
        AD_IDS_BY_CHANNEL.put(290, new SparseArray<String>(){{
            put(1, "14643");put(2, "15837");put(3, "15856");put(4, "16404");
        }});
        AD_IDS_BY_CHANNEL.put(295, new SparseArray<String>(){{
            put(1, "14644");put(2, "15838");put(3, "15857");put(4, "16414");
        }});
        AD_IDS_BY_CHANNEL.put(291, new SparseArray<String>(){{
            put(1, "15736");put(2, "15842");put(3, "15861");put(4, "16420");
        }});
        AD_IDS_BY_CHANNEL.put(292, new SparseArray<String>(){{
            put(1, "14645");put(2, "15839");put(3, "15858");put(4, "16408");
        }});
        AD_IDS_BY_CHANNEL.put(549, new SparseArray<String>(){{
            put(1, "15149");put(2, "15834");put(3, "14154");put(4, "16441");
        }});
        AD_IDS_BY_CHANNEL.put(569, new SparseArray<String>(){{
            put(1, "15826");put(2, "15844");put(3, "15863");put(4, "16418");
        }});
        AD_IDS_BY_CHANNEL.put(322, new SparseArray<String>(){{
            put(1, "14050");put(2, "15843");put(3, "15862");put(4, "16424");
        }});
        AD_IDS_BY_CHANNEL.put(551, new SparseArray<String>(){{
            put(1, "15829");put(2, "15848");put(3, "15867");put(4, "16437");
        }});
        AD_IDS_BY_CHANNEL.put(556, new SparseArray<String>(){{
            put(1, "16187");put(2, "16186");put(3, "16188");put(4, "16428");
        }});
        AD_IDS_BY_CHANNEL.put(559, new SparseArray<String>(){{
            put(1, "15828");put(2, "15847");put(3, "15866");put(4, "16430");
        }});
        AD_IDS_BY_CHANNEL.put(561, new SparseArray<String>(){{
            put(1, "15827");put(2, "15846");put(3, "15865");put(4, "16432");
        }});
        AD_IDS_BY_CHANNEL.put(548, new SparseArray<String>(){{
            put(1, "15704");put(2, "15840");put(3, "15859");put(4, "16446");
        }});
        AD_IDS_BY_CHANNEL.put(550, new SparseArray<String>(){{
            put(1, "15135");put(2, "15832");put(3, "15851");put(4, "16448");
        }});
        AD_IDS_BY_CHANNEL.put(536, new SparseArray<String>(){{
            put(1, "14642");put(2, "15836");put(3, "15855");put(4, "16410");
        }});
        AD_IDS_BY_CHANNEL.put(273, new SparseArray<String>(){{
            put(1, "14641");put(2, "15835");put(3, "15854");put(4, "16416");
        }});
        AD_IDS_BY_CHANNEL.put(565, new SparseArray<String>(){{
            put(1, "15825");put(2, "15845");put(3, "15864");put(4, "16454");
        }});
        AD_IDS_BY_CHANNEL.put(299, new SparseArray<String>(){{
            put(1, "15735");put(2, "15841");put(3, "15860");put(4, "16422");
        }});
        AD_IDS_BY_CHANNEL.put(294, new SparseArray<String>(){{
            put(1, "16213");put(2, "16521");put(3, "16522");put(4, "16443");
        }});
        AD_IDS_BY_CHANNEL.put(563, new SparseArray<String>(){{
            put(1, "15133");put(2, "15831");put(3, "15850");put(4, "16412");
        }});
        AD_IDS_BY_CHANNEL.put(557, new SparseArray<String>(){{
            put(1, "15881");put(2, "15882");put(3, "15883");put(4, "16439");
        }});
        AD_IDS_BY_CHANNEL.put(553, new SparseArray<String>(){{
            put(1, "16478");put(2, "16514");put(3, "16531");put(4, "16435");
        }});
        AD_IDS_BY_CHANNEL.put(562, new SparseArray<String>(){{
            put(1, "16479");put(2, "16515");put(3, "16532");put(4, "16450");
        }});
        AD_IDS_BY_CHANNEL.put(558, new SparseArray<String>(){{
            put(1, "16489");put(2, "16520");put(3, "16537");put(4, "16426");
        }});
        AD_IDS_BY_CHANNEL.put(567, new SparseArray<String>(){{
            put(1, "16476");put(2, "16512");put(3, "16529");put(4, "16456");
        }});
        AD_IDS_BY_CHANNEL.put(564, new SparseArray<String>(){{
            put(1, "15830");put(2, "15849");put(3, "15868");put(4, "16465");
        }});
        AD_IDS_BY_CHANNEL.put(552, new SparseArray<String>(){{
            put(1, "15148");put(2, "15833");put(3, "15852");put(4, "16459");
        }});
        AD_IDS_BY_CHANNEL.put(543, new SparseArray<String>(){{
            put(1, "16486");put(2, "16517");put(3, "16534");put(4, "16506");
        }});
        AD_IDS_BY_CHANNEL.put(566, new SparseArray<String>(){{
            put(1, "16477");put(2, "16513");put(3, "16530");put(4, "16452");
        }});
        AD_IDS_BY_CHANNEL.put(568, new SparseArray<String>(){{
            put(1, "16117");put(2, "16102");put(3, "16538");put(4, "16461");
        }});
        AD_IDS_BY_CHANNEL.put(541, new SparseArray<String>(){{
            put(1, "16219");put(2, "16220");put(3, "16221");put(4, "16504");
        }});
        AD_IDS_BY_CHANNEL.put(542, new SparseArray<String>(){{
            put(1, "16445");put(2, "16491");put(3, "16524");put(4, "16463");
        }});
        AD_IDS_BY_CHANNEL.put(544, new SparseArray<String>(){{
            put(1, "16474");put(2, "16511");put(3, "16528");put(4, "16469");
        }});
        AD_IDS_BY_CHANNEL.put(573, new SparseArray<String>(){{
            put(1, "16467");put(2, "16494");put(3, "16527");put(4, "16502");
        }});
        AD_IDS_BY_CHANNEL.put(571, new SparseArray<String>(){{
            put(1, "16487");put(2, "16518");put(3, "16535");put(4, "16500");
        }});
        AD_IDS_BY_CHANNEL.put(554, new SparseArray<String>(){{
            put(1, "16485");put(2, "16516");put(3, "16533");put(4, "16498");
        }});
        AD_IDS_BY_CHANNEL.put(575, new SparseArray<String>(){{
            put(1, "16457");put(2, "16492");put(3, "16525");put(4, "16496");
        }});
        AD_IDS_BY_CHANNEL.put(560, new SparseArray<String>(){{
            put(1, "16488");put(2, "16519");put(3, "16536");put(4, "16510");
        }});
        AD_IDS_BY_CHANNEL.put(574, new SparseArray<String>(){{
            put(1, "16433");put(2, "16490");put(3, "16523");put(4, "16508");
        }});
        AD_IDS_BY_CHANNEL.put(570, new SparseArray<String>(){{
            put(1, "16466");put(2, "16493");put(3, "16526");put(4, "16471");
        }});
    }
}
