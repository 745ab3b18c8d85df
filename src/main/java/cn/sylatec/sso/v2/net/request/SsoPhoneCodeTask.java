/*
 * Sends the phone-code request through AccountApi's service and reports the result to an
 * SsoResponseCallback. Every HTTP answer, success or not, goes first to SsoLoginHelper, which
 * reacts to a 401 on this path, and then to onSuccess. A failed call goes to onFailure or onError,
 * and nothing is reported once the screen's fragment manager is destroyed.
 */
package cn.sylatec.sso.v2.net.request;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import cn.sylatec.sso.v2.http.AccountApi;
import cn.sylatec.sso.v2.model.SSOBaseBean;
import cn.sylatec.sso.v2.net.SsoLoginHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the login code to a phone (login/v2/phoneCode). A success answers in message the token
 * that the login sends as sentCode. Answers that arrive after the screen's fragment manager is
 * gone are dropped.
 */
public class SsoPhoneCodeTask {

    private final FragmentManager fragmentManager;
    private final Context context;
    private final Map<String, String> params;

    public SsoPhoneCodeTask(FragmentManager fragmentManager, Context context, Map<String, String> params) {
        this.fragmentManager = fragmentManager;
        this.context = context.getApplicationContext();
        this.params = params;
    }

    /**
     * Unlike SsoPhoneLoginTask.buildParams, this puts the phone even when it is empty or null.
     */
    public static Map<String, String> buildParams(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        return params;
    }

    public void execute(final SsoResponseCallback<SSOBaseBean> callback) {
        AccountApi.getService(context).loginWithPhoneCode(params).enqueue(new Callback<SSOBaseBean>() {
            @Override
            public void onResponse(Call<SSOBaseBean> call, Response<SSOBaseBean> response) {
                // Checked before any callback, since the screen that would handle the answer may
                // be gone by the time the call returns.
                if (fragmentManager.isDestroyed()) {
                    return;
                }
                SsoLoginHelper.onResponse(response);
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(Call<SSOBaseBean> call, Throwable t) {
                if (fragmentManager.isDestroyed()) {
                    return;
                }
                // An IOException is a network failure, such as no connection or a timeout, and
                // goes to onFailure; any other throwable, such as an unreadable body, goes to
                // onError.
                if (t instanceof IOException) {
                    callback.onFailure();
                } else {
                    callback.onError();
                }
            }
        });
    }
}
