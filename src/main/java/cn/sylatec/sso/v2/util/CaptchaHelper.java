package cn.sylatec.sso.v2.util;

import android.content.Context;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

/**
 * The captcha step before an account request: the screens set the callback that sends the
 * request, start the verification, and the callback gets the params that the verification adds
 * to the request. No captcha SDK is part of this build and the SSO server asks for no captcha
 * params, so startVerify answers at once with none. init and release bracket the helper's life;
 * after release it answers no more.
 */
public class CaptchaHelper {

    private Consumer<Map<String, String>> callback;
    private boolean released;

    public CaptchaHelper(Context context) {
    }

    public void init() {
        released = false;
    }

    /**
     * Replaces the callback of the next verification.
     */
    public void setCallback(Consumer<Map<String, String>> callback) {
        this.callback = callback;
    }

    public void startVerify() {
        if (released || callback == null) {
            return;
        }
        try {
            callback.accept(new HashMap<String, String>());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void release() {
        released = true;
        callback = null;
    }
}
