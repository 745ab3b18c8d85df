/* Stand-in for the Tencent captcha SDK (com.tencent.captchasdk), which no registry serves: the
   verification callback. */
package com.tencent.captchasdk;

import org.json.JSONObject;

public interface TCaptchaVerifyListener {
    void onVerifyCallback(JSONObject result);
}
