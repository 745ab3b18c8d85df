/*
 * Second step of recovering a password by phone: shows the phone number handed in by the caller,
 * takes the SMS code the user received and checks it with the server to get a reset token.
 * onCreate starts the resend countdown as soon as the screen opens. A resend runs through
 * CaptchaHelper, whose result map is passed on to PwdPhoneCodeRequest. A verified code opens
 * SSOPwdResetActivity with the token under request 404. The uplink SMS path opens
 * SSOUplinkSMSActivity under request 100, and its returned key opens the same reset screen instead
 * of a token. Whatever the reset screen returns, this screen then finishes, passing RESULT_OK
 * upward only when the reset succeeded.
 */
package cn.sylatec.sso.v2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.sso.v2.SSOConfig;
import cn.sylatec.sso.v2.dialog.LoadingDialogFragment;
import cn.sylatec.sso.v2.http.AccountApi;
import cn.sylatec.sso.v2.http.request.PwdPhoneCodeRequest;
import cn.sylatec.sso.v2.http.request.RequestCallback;
import cn.sylatec.sso.v2.model.LostPasswordBean;
import cn.sylatec.sso.v2.model.SSOSmsBean;
import cn.sylatec.sso.v2.util.AnalyticsUtils;
import cn.sylatec.sso.v2.util.CaptchaHelper;
import cn.sylatec.sso.v2.util.InputValidator;
import cn.sylatec.sso.v2.util.LayoutUtil;
import cn.sylatec.sso.v2.util.LoginUtil;
import cn.sylatec.sso.v2.util.PhoneUtils;
import cn.sylatec.sso.v2.widget.DXYLabelView;
import cn.sylatec.sso.v2.widget.DXYPhoneCodeView;

import cn.sylatec.medtime.util.ToastUtil;

import io.reactivex.functions.Consumer;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 手机找回密码
 */

public class SSOPwdPhoneActivity extends SSOBaseActivity {
    /**
     * Account name sent to verifySmsForPasswordReset and forwarded to the reset screen; it is
     * never shown on screen.
     */
    private String username;
    private String phone;
    /**
     * start() puts no countryCode extra, so a launch through start() always reads the default 86;
     * the value feeds the label, the resend request and the uplink screen.
     */
    private int countryCode;

    private DXYPhoneCodeView phoneCodeView;
    private CaptchaHelper captchaHelper;

    /**
     * Launches the screen for a result; the caller receives RESULT_OK only after the reset screen
     * reports success through the 404 branch of onActivityResult.
     */
    public static void start(Activity activity, int requestCode, String username, String phone) {
        Intent intent = new Intent(activity, SSOPwdPhoneActivity.class);
        intent.putExtra("username", username);
        intent.putExtra("phone", phone);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sso_activity_pwd_phone);

        username = getIntent().getStringExtra("username");
        phone = getIntent().getStringExtra("phone");
        countryCode = getIntent().getIntExtra("countryCode", 86);
        // Without a phone there is nothing to show or resend to, so the screen closes before any
        // view or listener is set up.
        if (TextUtils.isEmpty(phone)) {
            finish();
            return;
        }

        DXYLabelView labelView = findViewById(R.id.dxy_label_view);
        String textPhone = PhoneUtils.formatPhone(phone);
        // With country codes enabled, code 86 and a formatted phone give a label of "+86 "
        // followed by the formatted number; otherwise only the formatted number is shown.
        if (SSOConfig.getInstance(this).isShowCountryCode()) {
            labelView.setColorText("+" + countryCode + " " + textPhone);
        } else {
            labelView.setColorText(textPhone);
        }

        TextView textError = findViewById(R.id.error_tips);
        phoneCodeView = findViewById(R.id.phone_code);
        // The countdown starts at once on opening, not after a send from this screen.
        phoneCodeView.startCounting();
        phoneCodeView.setErrorTipView(textError);
        phoneCodeView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done key runs the same submit as the button; returning true
                // consumes the action so the keyboard's default handling does not also run.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submit();
                    return true;
                }
                return false;
            }
        });
        phoneCodeView.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is replaced on every click before verification starts, so only the
                // latest click's captcha result triggers a send.
                captchaHelper.setCallback(new Consumer<Map<String, String>>() {
                    @Override
                    public void accept(Map<String, String> captcha) {
                        sendPhoneCode(SSOPwdPhoneActivity.this, phone, countryCode, captcha);
                    }
                });
                captchaHelper.startVerify();
            }
        });

        Button btnSubmit = findViewById(R.id.btn_ok);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        TextView textUplinkSms = findViewById(R.id.uplink_sms);
        textUplinkSms.setEnabled(true);
        textUplinkSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 100 routes the uplink result into the first case of
                // onActivityResult.
                SSOUplinkSMSActivity.start(SSOPwdPhoneActivity.this, 100, phone, countryCode);
                AnalyticsUtils.onEvent(SSOPwdPhoneActivity.this, AnalyticsUtils.EVENT_UPLINK_SMS, AnalyticsUtils.EVENT_CATEGORY);
            }
        });
        LayoutUtil.adjustLayout(findViewById(R.id.main), btnSubmit);

        // The helper is created after the listeners are attached; it is only used inside click
        // callbacks, which run after onCreate has finished.
        captchaHelper = new CaptchaHelper(this);
        captchaHelper.init();
    }

    private void submit() {
        // The code is checked locally first; an invalid code shows the error tip and no request is
        // made.
        String code = phoneCodeView.getPhoneCode();
        if (!InputValidator.isValidPhoneCode(code)) {
            phoneCodeView.showError();
            return;
        }

        checkPhoneCode(this, username, countryCode, phone, code);
    }

    /**
     * 发送找回密码的短信验证码
     */
    private void sendPhoneCode(Context context, String phone, int countryCode, Map<String, String> captcha) {
        // The countdown restarts before the request and is stopped on every failure path, so it
        // keeps running only when the server accepts the send.
        phoneCodeView.startCounting();
        final FragmentManager fragmentManager = getSupportFragmentManager();
        LoadingDialogFragment.show(getString(R.string.sso_msg_loading), fragmentManager);

        new PwdPhoneCodeRequest(context, phone, countryCode, captcha).execute(new RequestCallback<LostPasswordBean>() {
            @Override
            public void onSuccess(LostPasswordBean bean) {
                LoadingDialogFragment.dismiss(fragmentManager);
                // A body with success true needs no further action: the countdown simply
                // continues.
                if (bean != null) {
                    if (!bean.success) {
                        ToastUtil.showToast(bean.message);
                        phoneCodeView.stopCounting();
                    }
                } else {
                    ToastUtil.showToast(R.string.sso_error_network);
                    phoneCodeView.stopCounting();
                }
            }

            @Override
            public void onFailure() {
                LoadingDialogFragment.dismiss(fragmentManager);
                ToastUtil.showToast(R.string.sso_error_network);
                phoneCodeView.stopCounting();
            }
        });
    }

    /**
     * 校验手机验证码
     */
    private void checkPhoneCode(final Context context, final String username, final int countryCode, final String phone, String code) {
        // Verification is keyed by username and the entered code; countryCode and phone are not
        // sent here and are only forwarded to the reset screen.
        final FragmentManager fragmentManager = getSupportFragmentManager();
        LoadingDialogFragment.show(getString(R.string.sso_msg_loading), fragmentManager);

        String deviceInfo = LoginUtil.getAppCode(context);
        Call<SSOSmsBean> call = AccountApi.getService(context).verifySmsForPasswordReset(username, code, deviceInfo);
        call.enqueue(new retrofit2.Callback<SSOSmsBean>() {
            @Override
            public void onResponse(Call<SSOSmsBean> call, Response<SSOSmsBean> response) {
                LoadingDialogFragment.dismiss(fragmentManager);

                // A non-2xx status, an empty body and a transport failure all end in the same
                // generic network toast; only a parsed body with success false shows the server's
                // own message.
                if (response.isSuccessful()) {
                    SSOSmsBean bean = response.body();
                    if (bean != null) {
                        if (bean.success) {
                            String token = bean.token;
                            // Only a non-empty token opens the reset screen; a successful response
                            // without one leaves this screen open.
                            if (!TextUtils.isEmpty(token)) {
                                // The last argument is null because the code path carries a token
                                // and no key.
                                SSOPwdResetActivity.start(SSOPwdPhoneActivity.this, 404, username, countryCode, phone, token, null);
                            }
                        } else {
                            ToastUtil.showToast(bean.message);
                        }
                    } else {
                        ToastUtil.showToast(R.string.sso_error_network);
                    }
                } else {
                    ToastUtil.showToast(R.string.sso_error_network);
                }
            }

            @Override
            public void onFailure(Call<SSOSmsBean> call, Throwable t) {
                LoadingDialogFragment.dismiss(fragmentManager);
                ToastUtil.showToast(R.string.sso_error_network);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    // These locals shadow the fields, so the reset screen gets the uplink screen's
                    // country code and phone rather than this screen's.
                    int countryCode = data.getIntExtra("countryCode", 86);
                    String phone = data.getStringExtra("phone");
                    String key = data.getStringExtra("key");
                    // The token is null on this path and the uplink key travels in the code
                    // argument instead.
                    SSOPwdResetActivity.start(this, 404, username, countryCode, phone, null, key);
                }
                break;
            case 404:
                // The screen finishes whatever the reset screen returns, but RESULT_OK is passed
                // upward only when the reset succeeded.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // not created when the activity finished early without a phone
        if (captchaHelper != null) {
            captchaHelper.release();
        }
    }
}
