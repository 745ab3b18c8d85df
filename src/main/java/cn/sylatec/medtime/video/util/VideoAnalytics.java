/*
 * Sends click-tracking events for the video open class screens through LogUtils.sendEvent. Each
 * public method starts from a map holding the logged-in username. It then adds a fixed event id,
 * page and module code, plus the caller's item id, name and extra map, and sends the map. A null
 * context makes the call return without sending anything.
 */
package cn.sylatec.medtime.video.util;

import android.content.Context;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.sso.v2.util.LoginUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频（公开课）大数据埋点工具类
 */

public class VideoAnalytics {

    /**
     * This map is the shared base for both events. The username under key un comes from LoginUtil,
     * so every event sent here carries it.
     */
    private static Map<String, Object> buildCommonParams(Context context) {
        Map<String, Object> map = new HashMap<>();
        map.put("un", LoginUtil.getUsername(context));
        return map;
    }

    //视频详情页购买按钮点击
    public static void trackPurchaseClick(Context context, String orderId, String orderName,
                                          Map<String, Object> ext) {
        // Both the username lookup and the send need a context, so nothing is built without one.
        if (context == null) {
            return;
        }
        Map<String, Object> map = buildCommonParams(context);
        map.put("eid", "app_e_click_purchase");
        map.put("pg", "app_p_openclass_detail");
        map.put("rm", "purchase");
        //关联商品id
        map.put("oid", orderId);
        //关联商品名称
        map.put("on", orderName);
        // The caller's extra map is nested whole under ext, not merged into the event map. A null
        // ext is stored as null.
        map.put("ext", ext);
        LogUtils.sendEvent(context, map);
    }

    //视频点击行为
    public static void trackCourseClick(Context context, String courseId, String courseName,
                                        Map<String, Object> ext) {
        if (context == null) {
            return;
        }
        Map<String, Object> map = buildCommonParams(context);
        map.put("eid", "app_e_click_course");
        map.put("pg", "app_p_category");
        map.put("rm", "opendetail");

        //关联商品id
        map.put("oid", courseId);
        //关联商品名称
        map.put("on", courseName);
        map.put("ext", ext);
        LogUtils.sendEvent(context, map);
    }

}
