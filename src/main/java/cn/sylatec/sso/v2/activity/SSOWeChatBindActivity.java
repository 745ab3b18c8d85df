/*
 * Chains two asynchronous Retrofit calls: onNewIntent exchanges the WeChat code for an access
 * token, using the app id and secret from SSOConfig, and bind sends that token and openId to the
 * account service together with the stored auth token, app code and device id. The loading dialog
 * opened in onNewIntent stays up across both calls, and whichever callback ends the flow dismisses
 * it. Every path after the code arrives finishes the screen, so the caller sees RESULT_OK only
 * when the bind answer reports success.
 */
package cn.sylatec.sso.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.util.ToastUtil;
import cn.sylatec.sso.v2.SSOConfig;
import cn.sylatec.sso.v2.dialog.LoadingDialogFragment;
import cn.sylatec.sso.v2.http.AccountApi;
import cn.sylatec.sso.v2.model.SSOBaseBean;
import cn.sylatec.sso.v2.model.WeixinBean;
import cn.sylatec.sso.v2.net.SsoApiClient;
import cn.sylatec.sso.v2.util.LoginUtil;
import cn.sylatec.sso.v2.util.WeChatUtils;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Binds WeChat to the logged-in account. Without WeChat on the device it says so and returns
 * RESULT_CANCELED. Otherwise it asks WeChat for an authorization (state STATE); the WeChat answer
 * activity brings the code back as the "code" extra of a new intent. The code is exchanged for
 * the access token, which the SSO server binds to the account (oauth2/wechat/bind): RESULT_OK.
 */
public class SSOWeChatBindActivity extends SSOBaseActivity {

    /**
     * Differs from SSOWeChatLoginActivity.STATE, so the two authorizations carry distinct states.
     */
    public static final String STATE = "sso_wechat_bind";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sso_fragment_container);
        // Checked before WeChat is initialized or asked; finishing without setResult leaves
        // RESULT_CANCELED.
        if (!WeChatUtils.isWeChatAvailable(this)) {
            ToastUtil.showToast(R.string.sso_about_wechat_not_install);
            finish();
            return;
        }
        WeChatUtils.init(this);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = STATE;
        // The answer does not come back here. It arrives later as a new intent through
        // onNewIntent, which Android calls only when this existing instance is reused for that
        // intent.
        WeChatUtils.getApi(this).sendReq(req);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String code = intent.getStringExtra("code");
        // With no code, no authorization came back, so the screen closes with RESULT_CANCELED.
        if (TextUtils.isEmpty(code)) {
            finish();
            return;
        }
        final FragmentManager fragmentManager = getSupportFragmentManager();
        LoadingDialogFragment.show(getString(R.string.sso_msg_loading), fragmentManager);
        SSOConfig config = SSOConfig.getInstance(this);
        // The exchange is signed with the appId and appSecret held in SSOConfig.
        SsoApiClient.getInstance().getService().getWechatAccessToken(config.appId, config.appSecret, code)
                .enqueue(new Callback<WeixinBean>() {
                    @Override
                    public void onResponse(Call<WeixinBean> call, Response<WeixinBean> response) {
                        WeixinBean bean = response.body();
                        // Only the token must be non-empty; openId is passed on as received, even
                        // if it is null.
                        if (response.isSuccessful() && bean != null && !TextUtils.isEmpty(bean.accessToken)) {
                            // The dialog stays up, and bind's callbacks dismiss it.
                            bind(fragmentManager, bean.accessToken, bean.openId);
                        } else {
                            LoadingDialogFragment.dismiss(fragmentManager);
                            ToastUtil.showToast(R.string.sso_oauth_bind_error);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<WeixinBean> call, Throwable t) {
                        LoadingDialogFragment.dismiss(fragmentManager);
                        ToastUtil.showToast(R.string.sso_error_network);
                        finish();
                    }
                });
    }

    /**
     * The auth token from LoginUtil ties the WeChat identity to the account that is logged in now.
     */
    private void bind(final FragmentManager fragmentManager, String accessToken, String openId) {
        AccountApi.getService(this)
                .bindWechatAccount(LoginUtil.getAuthToken(this), accessToken, openId,
                        LoginUtil.getAppCode(this), LoginUtil.getDeviceId(this))
                .enqueue(new Callback<SSOBaseBean>() {
                    @Override
                    public void onResponse(Call<SSOBaseBean> call, Response<SSOBaseBean> response) {
                        LoadingDialogFragment.dismiss(fragmentManager);
                        SSOBaseBean bean = response.body();
                        // Only this branch sets RESULT_OK; the other two show a toast and finish
                        // with the default RESULT_CANCELED.
                        if (response.isSuccessful() && bean != null && bean.success) {
                            setResult(RESULT_OK);
                        } else if (bean != null) {
                            ToastUtil.showToast(bean.message);
                        } else {
                            ToastUtil.showToast(R.string.sso_error_network);
                        }
                        // The screen closes in every branch, so a failed bind is not retried here.
                        finish();
                    }

                    @Override
                    public void onFailure(Call<SSOBaseBean> call, Throwable t) {
                        LoadingDialogFragment.dismiss(fragmentManager);
                        ToastUtil.showToast(R.string.sso_error_network);
                        finish();
                    }
                });
    }
}
