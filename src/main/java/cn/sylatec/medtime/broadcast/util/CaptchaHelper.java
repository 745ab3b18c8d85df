/*
 * Builds Tencent captcha SDK dialogs and forwards only successful results to the caller's
 * callback. A lazily created singleton picks a production or test app id from the login
 * environment. Each dialog routes the SDK's result JSON to handleCaptchaResult.
 */
package cn.sylatec.medtime.broadcast.util;

import android.content.Context;

import cn.sylatec.medtime.ApplicationHolder;
import cn.sylatec.sso.v2.util.LoginUtil;

import com.tencent.captchasdk.TCaptchaDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptchaHelper {
    private static CaptchaHelper instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static CaptchaHelper getInstance() {
        if (instance == null) {
            instance = new CaptchaHelper();
        }
        return instance;
    }

    public String getAppId() {
        //直播正式id
        String AID = "YOUR_CAPTCHA_APP_ID";

        //测试id
        if (LoginUtil.isTestEnvironment(ApplicationHolder.getApplication())) {
            AID = "YOUR_TEST_CAPTCHA_APP_ID";
        }
        return AID;
    }

    public TCaptchaDialog createDialog(Context context, CaptchaCallback callback) {
        TCaptchaDialog dialog = new TCaptchaDialog(context, getAppId(), result -> {
            CaptchaHelper.handleCaptchaResult(callback, result);
        }, null);
        return dialog;
    }

    /**
     * Reads ret first. Only when ret is 0 are the ticket and randstr read and onSuccess called
     * once. A nonzero ret or a JSON exception ends silently, with no callback.
     */
    private static void handleCaptchaResult(CaptchaCallback callback, JSONObject response) {
        int ret = 0;
        String ticket = null;
        String randStr = null;
        try {
            ret = response.getInt("ret");
            if (ret == 0) {
                ticket = response.getString("ticket");
                randStr = response.getString("randstr");
                callback.onSuccess(ticket, randStr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public interface CaptchaCallback {
        void onSuccess(String ticket, String randStr);

    }
}
