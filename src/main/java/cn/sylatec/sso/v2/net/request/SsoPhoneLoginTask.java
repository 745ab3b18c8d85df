/*
 * Sends the phone login through AccountApi's service with a form built by buildParams, and reports
 * the result to an SsoResponseCallback. Any HTTP answer passes first through SsoLoginHelper, so a
 * 401 on this path makes the screen react. It then reaches onSuccess, which must check the status
 * itself. Failed calls split into onFailure for I/O trouble and onError otherwise, and nothing is
 * reported after the fragment manager is destroyed.
 */
package cn.sylatec.sso.v2.net.request;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import cn.sylatec.sso.v2.http.AccountApi;
import cn.sylatec.sso.v2.model.UserLoginBean;
import cn.sylatec.sso.v2.net.SsoLoginHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Logs in with a phone and its code (login/v2/phone). Answers that arrive after the screen's
 * fragment manager is gone are dropped.
 */
public class SsoPhoneLoginTask {

    private final FragmentManager fragmentManager;
    private final Context context;
    private final Map<String, String> params;

    public SsoPhoneLoginTask(FragmentManager fragmentManager, Context context, Map<String, String> params) {
        this.fragmentManager = fragmentManager;
        this.context = context.getApplicationContext();
        this.params = params;
    }

    /**
     * The phone, the typed code, the sentCode that the code request answered, and the key of an
     * uplink SMS; empty values are left out.
     */
    public static Map<String, String> buildParams(String phone, String code, String sentCode, String key) {
        Map<String, String> params = new HashMap<>();
        put(params, "phone", phone);
        put(params, "code", code);
        put(params, "sentCode", sentCode);
        put(params, "key", key);
        return params;
    }

    /**
     * Skips null and empty values, so a login by uplink SMS, which has no typed code, sends no
     * code or sentCode field at all.
     */
    private static void put(Map<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    public void execute(final SsoResponseCallback<UserLoginBean> callback) {
        AccountApi.getService(context).loginWithPhone(params).enqueue(new Callback<UserLoginBean>() {
            @Override
            public void onResponse(Call<UserLoginBean> call, Response<UserLoginBean> response) {
                // Guards against a screen torn down while the call was in flight; the answer, even
                // a 401, is then dropped.
                if (fragmentManager.isDestroyed()) {
                    return;
                }
                SsoLoginHelper.onResponse(response);
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(Call<UserLoginBean> call, Throwable t) {
                if (fragmentManager.isDestroyed()) {
                    return;
                }
                // IOException covers network trouble such as a timeout; every other throwable goes
                // to onError.
                if (t instanceof IOException) {
                    callback.onFailure();
                } else {
                    callback.onError();
                }
            }
        });
    }
}
