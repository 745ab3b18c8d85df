/*
 * Each step is started from the success callback of the one before it: the authorization request,
 * then onNewIntent, fetchAccessToken, fetchUserInfo and finally switchFragment. accessToken,
 * openId and userBean are the shared state these steps fill in, and switchFragment hands them to
 * whichever page it creates; the pages then switch between themselves through
 * SwitchFragmentListener. A failed token exchange ends the screen, but a failed or empty user-info
 * answer still opens the register page, with userBean left null.
 */
package cn.sylatec.sso.v2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.util.ToastUtil;
import cn.sylatec.sso.v2.SSOConfig;
import cn.sylatec.sso.v2.dialog.LoadingDialogFragment;
import cn.sylatec.sso.v2.dialog.WechatBindFragment;
import cn.sylatec.sso.v2.dialog.WechatRegisterFragment;
import cn.sylatec.sso.v2.model.WechatUserInfoBean;
import cn.sylatec.sso.v2.model.WeixinBean;
import cn.sylatec.sso.v2.net.SsoApiClient;
import cn.sylatec.sso.v2.util.WeChatUtils;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login through WeChat. Without WeChat on the device it says so and returns RESULT_CANCELED.
 * Otherwise it asks WeChat for an authorization (state STATE); the WeChat answer activity brings
 * the code back as the "code" extra of a new intent. The code is exchanged for the access token
 * and the WeChat user, then the user registers an account with the WeChat identity (page 0) or
 * binds it to an existing account (page 1); those pages finish this screen with RESULT_OK.
 */
public class SSOWeChatLoginActivity extends SSOBaseActivity implements SwitchFragmentListener {

    /**
     * Differs from SSOWeChatBindActivity.STATE, so a login authorization can be told from a bind
     * one.
     */
    public static final String STATE = "sso_wechat_login";

    /**
     * Starts the login without the waiting dialog.
     */
    public static void startWeChatLogin(Activity activity, int requestCode) {
        startWeChatLogin(activity, requestCode, false);
    }

    /**
     * showLoading keeps a loading dialog up while WeChat answers.
     */
    public static void startWeChatLogin(Activity activity, int requestCode, boolean showLoading) {
        // onCreate reads this extra after it has sent the authorization request.
        Intent intent = new Intent(activity, SSOWeChatLoginActivity.class);
        intent.putExtra("showLoading", showLoading);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Set from the token answer before fetchUserInfo runs; fetchUserInfo and switchFragment read
     * it.
     */
    private String accessToken;
    private String openId;
    /**
     * Null until the user-info answer arrives, and it stays null if that call fails or has no
     * body; the pages receive it as it is.
     */
    private WechatUserInfoBean userBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sso_fragment_container);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Finishing here, before any request, gives the caller RESULT_CANCELED.
        if (!WeChatUtils.isWeChatAvailable(this)) {
            ToastUtil.showToast(R.string.sso_about_wechat_not_install);
            finish();
            return;
        }
        WeChatUtils.init(this);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = STATE;
        WeChatUtils.getApi(this).sendReq(req);
        // The dialog stays up until onNewIntent dismisses it, whether or not a code came back.
        if (getIntent().getBooleanExtra("showLoading", false)) {
            LoadingDialogFragment.show(getString(R.string.sso_msg_loading), getSupportFragmentManager());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Dismissed first, so the empty-code path closes cleanly and fetchAccessToken can show its
        // own dialog.
        LoadingDialogFragment.dismiss(getSupportFragmentManager());
        String code = intent.getStringExtra("code");
        // No code means no authorization, so the screen closes with RESULT_CANCELED.
        if (TextUtils.isEmpty(code)) {
            finish();
            return;
        }
        fetchAccessToken(code);
    }

    private void fetchAccessToken(String code) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        LoadingDialogFragment.show(getString(R.string.sso_msg_loading), fragmentManager);
        SSOConfig config = SSOConfig.getInstance(this);
        SsoApiClient.getInstance().getService().getWechatAccessToken(config.appId, config.appSecret, code)
                .enqueue(new Callback<WeixinBean>() {
                    @Override
                    public void onResponse(Call<WeixinBean> call, Response<WeixinBean> response) {
                        WeixinBean bean = response.body();
                        // Only the token is checked; openId is stored as received.
                        if (response.isSuccessful() && bean != null && !TextUtils.isEmpty(bean.accessToken)) {
                            accessToken = bean.accessToken;
                            openId = bean.openId;
                            // The dialog stays up, and fetchUserInfo's callbacks dismiss it.
                            fetchUserInfo(fragmentManager);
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

    private void fetchUserInfo(final FragmentManager fragmentManager) {
        // Uses the two fields that fetchAccessToken has just set.
        SsoApiClient.getInstance().getService().getWechatUserInfo(accessToken, openId)
                .enqueue(new Callback<WechatUserInfoBean>() {
                    @Override
                    public void onResponse(Call<WechatUserInfoBean> call, Response<WechatUserInfoBean> response) {
                        LoadingDialogFragment.dismiss(fragmentManager);
                        // The body is taken without checking isSuccessful, so an unsuccessful
                        // answer leaves userBean null, because Retrofit's body() is null then; the
                        // register page still opens.
                        userBean = response.body();
                        switchFragment(0);
                    }

                    @Override
                    public void onFailure(Call<WechatUserInfoBean> call, Throwable t) {
                        LoadingDialogFragment.dismiss(fragmentManager);
                        // User info is optional here: the register page opens anyway, and userBean
                        // keeps its earlier value, null on the first try.
                        switchFragment(0);
                    }
                });
    }

    /**
     * 0: register an account with the WeChat identity; 1: bind it to an existing account.
     */
    @Override
    public void switchFragment(int type) {
        // Any type other than 1, such as 0 or 5, gives the register page.
        Fragment fragment = type == 1
                ? WechatBindFragment.newInstance(accessToken, openId, userBean)
                : WechatRegisterFragment.newInstance(accessToken, openId, userBean);
        // Called from network callbacks that can run after the activity has saved its state, where
        // commit would throw IllegalStateException; this call commits anyway, and the change can
        // be lost on a restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }
}
