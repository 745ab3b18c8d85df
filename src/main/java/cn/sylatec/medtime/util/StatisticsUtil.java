package cn.sylatec.medtime.util;

import android.content.Context;
import android.text.TextUtils;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.AppConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件统计工具类，上报时附带来源信息
 */

public class StatisticsUtil {

    public static void logEvent(Context context, Map<String, Object> eventMap) {
        LogUtils.sendEvent(context, addSourceParams(eventMap));
    }

    public static void logEventWithType(Context context, String tag, Map<String, Object> eventMap) {
        LogUtils.sendTypedEvent(context, tag, addSourceParams(eventMap));
    }

    private static Map<String, Object> addSourceParams(Map<String, Object> paramsMap) {
        if (null == paramsMap) {
            paramsMap = new HashMap<>();//初始化参数对象
        }
        // The caller's map is changed in place, or a new one is made for null, and returned. An
        // "ext" entry that is not a Map throws ClassCastException.
        Map extMap = (Map) paramsMap.get("ext");//拿到ext对象
        if (null == extMap) {
            extMap = new HashMap();//初始化参数对象extMap
        }
        //获取来源信息
        String source = AppConfig.getSource();
        String wisdomSourceOut = AppConfig.getWisdomSourceOut();
        // Empty source values are skipped. Non-empty ones overwrite any p_source or s_source
        // already in ext.
        if (!TextUtils.isEmpty(source)) {
            extMap.put("p_source", source);
        }
        if (!TextUtils.isEmpty(wisdomSourceOut)) {
            extMap.put("s_source", wisdomSourceOut);
        }
        paramsMap.put("ext", extMap);
        return paramsMap;
    }

}
