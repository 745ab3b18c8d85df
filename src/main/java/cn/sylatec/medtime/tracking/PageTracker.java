/*
 * Static analytics helpers. trackPage builds a fresh map with the logged-in username under "un",
 * adds the page id under "pg", and logs an event named by the page id through StatisticsUtil.
 * logPage reports the end of a page through LogUtils. Both return without doing anything when the
 * context is null or the page id is null or empty.
 */
package cn.sylatec.medtime.tracking;

import android.content.Context;
import android.text.TextUtils;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.sso.v2.util.LoginUtil;

import java.util.HashMap;
import java.util.Map;

public class PageTracker {

    private static Map<String, Object> buildTrackParams(Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("un", LoginUtil.getUsername(context));
        return params;
    }

    /**
     * 页面PV统计.
     *
     * @param context {@link Context}
     * @param pageId  页面ID
     */
    public static void trackPage(Context context, String pageId) {
        if (context == null || TextUtils.isEmpty(pageId)) {
            return;
        }
        Map<String, Object> params = buildTrackParams(context);
        params.put("pg", pageId);
        StatisticsUtil.logEventWithType(context, pageId, params);
    }

    /**
     * 用户页面浏览行为时长统计.
     *
     * @param context {@link Context}
     * @param pageId  页面ID
     */
    public static void logPage(Context context, String pageId) {
        if (context == null || TextUtils.isEmpty(pageId)) {
            return;
        }
        LogUtils.onPageEnd(context, pageId);
    }
}
