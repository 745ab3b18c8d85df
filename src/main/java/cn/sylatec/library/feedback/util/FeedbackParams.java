/*
 * Builds the request parameter maps for feedback calls: the message fields of a submission, device
 * and account fields with an optional signature, and a conversion of any map into okhttp
 * RequestBody parts keyed by the same names. Values go in as they are, with no validation, and the
 * callers decide which fields stay empty.
 */
package cn.sylatec.library.feedback.util;

import android.content.Context;
import android.text.TextUtils;

import cn.sylatec.sso.v2.util.LoginUtil;
import cn.sylatec.sso.v2.util.MD5Util;
import cn.sylatec.sso.v2.util.RandomUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class FeedbackParams {

    /**
     * Every key is always present. Unused fields carry whatever the caller passes, which is ""
     * from the fragment. type is stored as an Integer and pic holds the local image path.
     */
    public static Map<String, Object> buildFeedbackParams(String contact, String content, String labelIdStr, String deviceToken, String sessionId, int infoIype, String imagePath) {
        Map<String, Object> params = new HashMap<>();
        params.put("contact", contact);
        params.put("content", content);
        params.put("labelIdStr", labelIdStr);
        params.put("deviceToken", deviceToken);
        params.put("sessionId", sessionId);
        params.put("type", infoIype);
        params.put("pic", imagePath);
        return params;
    }

    /**
     * Identity fields come from LoginUtil on every call, so they reflect the current login state.
     */
    public static Map<String, Object> buildDeviceParams(Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("ac", LoginUtil.getAppCode(context));
        params.put("mc", LoginUtil.getDeviceId(context));
        params.put("u", LoginUtil.getUsername(context));
        params.put("vs", LoginUtil.getOsVersion());
        params.put("vc", LoginUtil.getVersionCode(context));
        params.put("hardName", LoginUtil.getHardwareName());
        params.put("deviceName", LoginUtil.getDeviceName());
        params.put("sdk", "2.0.5");
        // The string concatenation turns the current calendar year into a plain digit string.
        String bv = "" + Calendar.getInstance().get(Calendar.YEAR);
        params.put("bv", bv);
        // 如果SDK已经有APP登录信息，那么给反馈的客户端也上传这些信息
        if (LoginUtil.isAppLoginEnabled(context) && LoginUtil.isLoggedIn(context)) {
            // Reached only when app login is enabled and a user is logged in. appuid is added only
            // if it is non-empty, and the signed fields also need a non-empty secret.
            String appuid = LoginUtil.getAppUid(context);
            if (!TextUtils.isEmpty(appuid)) {
                params.put("appuid", appuid);
                String appsecret = LoginUtil.getAppSecret(context);
                if (!TextUtils.isEmpty(appsecret)) {
                    // Unix time in seconds, the same value that is passed into createSign.
                    String ts = String.valueOf(System.currentTimeMillis() / 1000);
                    String nstr = RandomUtil.randomString(32);
                    params.put("timestamp", ts);
                    params.put("noncestr", nstr);
                    params.put("appsign", createSign(appsecret, appuid, nstr, ts));
                }
            }
        }
        return params;
    }

    public static Map<String, RequestBody> toRequestBodies(Map<String, Object> params) {
        Map<String, RequestBody> requestBodies = new HashMap<>();
        for (String key : params.keySet()) {
            // A null media type is passed, and toString is called on each value, so every value in
            // the map must be non-null.
            RequestBody requestBody = RequestBody.create(null, params.get(key).toString());
            requestBodies.put(key, requestBody);
        }
        return requestBodies;
    }

    private static String createSign(String appsecret, String appuid, String nstr, String ts) {
        // MD5 of secret, uid, nonce and timestamp joined by colons in exactly this order, for
        // example "s:u:n:t". Reordering the fields would give a different signature.
        return MD5Util.toMD5(appsecret + ":" + appuid + ":" + nstr + ":" + ts);
    }
}
