/*
 * Finishes a WeChat login from the authorization code passed in the "code" extra, in two chained
 * network steps. fetchWechatAccessToken trades the code for an access token and open id. Only when
 * a token comes back does loginWithAccessToken send it, with the open id, the device id and the
 * distribution channel, to the SSO login API. Every outcome ends the activity. Only a successful
 * login with a non-empty token sets RESULT_OK with that token; every other path finishes without
 * setting a result, so the caller gets the default canceled result.
 */
package cn.sylatec.sso.v2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import cn.sylatec.medtime.R;
import cn.sylatec.sso.v2.SSOConfig;
import cn.sylatec.sso.v2.dialog.LoadingDialogFragment;
import cn.sylatec.sso.v2.net.SsoApiClient;
import cn.sylatec.sso.v2.net.SsoWechatLoginApi;
import cn.sylatec.sso.v2.util.LoginUtil;
import cn.sylatec.sso.v2.model.UserLoginBean;
import cn.sylatec.sso.v2.model.WeixinBean;

import cn.sylatec.medtime.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import cn.sylatec.library.update.UpdateConfig;

public class SSODoctorWeChatLoginActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = getIntent().getStringExtra("code");
        // An empty or missing code finishes the activity immediately, with no network call.
        if (!TextUtils.isEmpty(code)) {
            fetchWechatAccessToken(this, code);
        } else {
            finish();
        }
    }

    /**
     * First step: the app id and secret from SSOConfig are sent with the auth code to obtain an
     * access token and open id.
     */
    private void fetchWechatAccessToken(final Context context, String authCode){
        final FragmentManager fragmentManager = getSupportFragmentManager();
        LoadingDialogFragment.show(getString(R.string.sso_msg_loading), fragmentManager);
        SSOConfig ssoConfig = SSOConfig.getInstance(context);
        String appId = ssoConfig.appId;
        String appSecret = ssoConfig.appSecret;
        SsoApiClient.getInstance().getService().getWechatAccessToken(appId, appSecret, authCode).enqueue(new Callback<WeixinBean>() {
            @Override
            public void onResponse(Call<WeixinBean> call, Response<WeixinBean> response) {
                // The first dialog is dismissed before step two shows its own, so only one loading
                // dialog is up at a time.
                LoadingDialogFragment.dismiss(fragmentManager);
                if(response.isSuccessful()){
                    WeixinBean bean = response.body();
                    if(bean != null){
                        // A non-2xx reply, an empty body or an empty access token all end the
                        // activity without attempting step two.
                        if(!TextUtils.isEmpty(bean.accessToken)){
                            loginWithAccessToken(context, bean.accessToken, bean.openId);
                        }else{
                            finish();
                        }
                    }else{
                        finish();
                    }
                }else{
                    finish();
                }
            }

            @Override
            public void onFailure(Call<WeixinBean> call, Throwable t) {
                LoadingDialogFragment.dismiss(fragmentManager);
                finish();
            }
        });
    }

    private void loginWithAccessToken(final Context context, String accessToken, String openId) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        LoadingDialogFragment.show(getString(R.string.sso_msg_loading), fragmentManager);
        String udid = LoginUtil.getDeviceId(context);
        String client = UpdateConfig.getChannel(context);
        // The same access token and open id go both into the map passed to
        // SsoWechatLoginApi.create and into the login call's own arguments.
        Map<String,String> params = new HashMap<>();
        params.put("accessToken",accessToken);
        params.put("openId",openId);
        SsoWechatLoginApi.create(context, params).login(accessToken, openId, udid,client).enqueue(new Callback<UserLoginBean>() {
            @Override
            public void onResponse(Call<UserLoginBean> call, Response<UserLoginBean> response) {
                LoadingDialogFragment.dismiss(fragmentManager);
                if (response.isSuccessful()) {
                    UserLoginBean userBean = response.body();
                    if (userBean != null) {
                        if (userBean.success) {
                            // A server-side success without a token is handled like a failure and
                            // finishes with no result. Unlike the phone login, only the token is
                            // returned, not the username.
                            if (!TextUtils.isEmpty(userBean.token)) {
                                Intent intent = new Intent();
                                intent.putExtra("token", userBean.token);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            } else {
                                finish();
                            }
                        } else {
                            // The server message is shown as a toast before finishing, so the user
                            // sees the refusal reason even though the screen closes.
                            ToastUtil.showToast(userBean.message);
                            finish();
                        }
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }

            @Override
            public void onFailure(Call<UserLoginBean> call, Throwable t) {
                LoadingDialogFragment.dismiss(fragmentManager);
                finish();
            }
        });
    }
}
