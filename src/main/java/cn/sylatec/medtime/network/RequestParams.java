package cn.sylatec.medtime.network;

import android.content.Context;

import cn.sylatec.medtime.network.api.WisdomApi;
import cn.sylatec.sso.v2.util.LoginUtil;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {

    /**
     * 通用参数, which CommonParamsInterceptor adds to every request. u and username are sent only
     * while logged in, and both hold the username. Built anew on each call, so logging in or out
     * shows on the next request.
     */
    public static Map<String, String> buildCommonParams(Context context) {
        Map<String, String> paramsMap = new HashMap<>();
        if (LoginUtil.isLoggedIn(context)) {
            paramsMap.put("u", LoginUtil.getUsername(context));
            paramsMap.put("username", LoginUtil.getUsername(context));
        }
        paramsMap.put("ac", LoginUtil.getAppCode(context));
        paramsMap.put("mc", LoginUtil.getDeviceId(context));
        paramsMap.put("vs", LoginUtil.getOsVersion());
        paramsMap.put("vc", LoginUtil.getVersionCode(context));
        paramsMap.put("hardName", LoginUtil.getHardwareName());
        paramsMap.put("deviceName", LoginUtil.getDeviceName());
        paramsMap.put("bv", "2017");
        return paramsMap;
    }

    /**
     * The certification page (青禾认证) on the wisdom host; type tells the page which step to
     * show: the user center sends 8 to get certified and 9 to see a certification already made.
     */
    public static String buildIdentifyUrl(int type) {
        return WisdomApi.getBaseUrl() + "wisdom/front/identify?type=" + type;
    }
}
