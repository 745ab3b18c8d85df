/*
 * First step of phone registration: the user enters a phone number, requests an SMS code behind a
 * captcha, types the code, agrees to the protocol and has the code checked by RegisterApi. A
 * successful send stores the response message in smsCode, and submit refuses to verify until that
 * has happened on this screen. A successful check opens SSORegSubmitActivity under request 201.
 * The uplink SMS path opens SSOUplinkSMSActivity under request 101 and goes straight to the submit
 * screen under request 200 with the returned key, skipping the local check. When the submit screen
 * returns under either request, this screen finishes with RESULT_OK.
 */
package cn.sylatec.sso.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.sso.v2.dialog.LoadingDialogFragment;
import cn.sylatec.medtime.util.SimpleTextWatcher;
import cn.sylatec.sso.v2.http.RegisterApi;
import cn.sylatec.sso.v2.http.request.RegPhoneCodeRequest;
import cn.sylatec.sso.v2.http.request.RequestCallback;
import cn.sylatec.sso.v2.model.SSOBaseBean;
import cn.sylatec.sso.v2.util.AnalyticsUtils;
import cn.sylatec.sso.v2.util.CaptchaHelper;
import cn.sylatec.sso.v2.util.InputValidator;
import cn.sylatec.sso.v2.widget.DXYPhoneCodeView;
import cn.sylatec.sso.v2.widget.DXYPhoneView;
import cn.sylatec.sso.v2.widget.DXYProtocolView;

import cn.sylatec.medtime.util.ToastUtil;

import io.reactivex.functions.Consumer;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 手机注册
 */

public class SSORegActivity extends SSOBaseActivity {
    private DXYPhoneView phoneView;
    private DXYPhoneCodeView phoneCodeView;
    private TextView errorTipView;
    private Button nextButton;
    private TextView uplinkSmsView;
    /**
     * Holds the message of the last successful send and is sent back with the typed code for
     * verification. It is null until the first successful send, and a later failed send leaves the
     * earlier value in place.
     */
    private String smsCode;
    /**
     * Mirrors the protocol checkbox; it is seeded from the view in onCreate and updated by its
     * listener.
     */
    private boolean protocolAgreed;

    private CaptchaHelper captchaHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sso_activity_reg);

        phoneView = findViewById(R.id.phone);
        phoneCodeView = findViewById(R.id.phone_code);
        errorTipView = findViewById(R.id.error_tips);
        nextButton = findViewById(R.id.next_btn);
        uplinkSmsView = findViewById(R.id.uplink_sms);

        phoneView.setErrorTipView(errorTipView);
        phoneCodeView.setErrorTipView(errorTipView);

        phoneView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                String phone = phoneView.getPhone();
                // The code button needs only a phone, while the next button also needs protocol
                // agreement; the checkbox listener applies the same rule.
                phoneCodeView.setCodeButtonEnabled(!TextUtils.isEmpty(phone));
                nextButton.setEnabled(!TextUtils.isEmpty(phone) && protocolAgreed);
            }
        });

        phoneCodeView.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone and country code are read at click time and captured in the callback,
                // so the code goes to the number entered when the captcha started, even if the
                // field is edited during verification.
                final String phone = phoneView.getPhone();
                final int countryCode = phoneView.getCountryCode();
                if (TextUtils.isEmpty(phone)) {
                    phoneView.showError();
                    return;
                }

                captchaHelper.setCallback(new Consumer<Map<String, String>>() {
                    @Override
                    public void accept(Map<String, String> captcha) {
                        sendSmsCode(SSORegActivity.this, phone, countryCode, captcha);
                        // The uplink option is enabled once the captcha passes, before the send's
                        // result is known and whether or not it succeeds.
                        uplinkSmsView.setEnabled(true);
                    }
                });
                captchaHelper.startVerify();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        phoneCodeView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submit();
                    return true;
                }
                return false;
            }
        });

        uplinkSmsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneView.getPhone();
                int countryCode = phoneView.getCountryCode();
                // Without a phone the error tip is shown and the uplink screen is not opened.
                if (TextUtils.isEmpty(phone)) {
                    phoneView.showError();
                    return;
                } else {
                    // Request code 101 routes the uplink result into the first case of
                    // onActivityResult.
                    SSOUplinkSMSActivity.start(SSORegActivity.this, 101, phone, countryCode);
                    AnalyticsUtils.onEvent(SSORegActivity.this, AnalyticsUtils.EVENT_UPLINK_SMS, AnalyticsUtils.EVENT_CATEGORY);
                }
            }
        });

        DXYProtocolView protocolView = findViewById(R.id.user_protocol_layout);
        // The initial checkbox state is read here because the listener fires only on later
        // changes.
        protocolAgreed = protocolView.isArgeementProtocol();
        protocolView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                protocolAgreed = isChecked;
                String phone = phoneView.getPhone();
                nextButton.setEnabled(!TextUtils.isEmpty(phone) && protocolAgreed);
            }
        });

        captchaHelper = new CaptchaHelper(this);
        captchaHelper.init();
    }

    /**
     * 提交请求
     */
    private void submit() {
        // Checks run in order: phone, code format, protocol, then a prior successful send, and the
        // first failure stops. They repeat the button's enabling rules because the keyboard's Done
        // action reaches here too.
        final String phone = phoneView.getPhone();
        final int countryCode = phoneView.getCountryCode();
        if (TextUtils.isEmpty(phone)) {
            phoneView.showError();
            return;
        }

        String code = phoneCodeView.getPhoneCode();
        if (!InputValidator.isValidPhoneCode(code)) {
            phoneCodeView.showError();
            return;
        }

        if (!protocolAgreed) {
            ToastUtil.showToast("\u8bf7\u540c\u610f\u7528\u6237\u534f\u8bae");
            return;
        }

        // No successful send has happened on this screen yet, so there is no value to verify
        // against.
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtil.showToast("\u8bf7\u91cd\u65b0\u83b7\u53d6\u9a8c\u8bc1\u7801");
            return;
        }

        verifyCode(this, phone, code, smsCode, countryCode);
        // The event is logged once the request is enqueued, not when verification succeeds.
        AnalyticsUtils.onEvent(this, AnalyticsUtils.EVENT_REG_NEXT, AnalyticsUtils.EVENT_CATEGORY);
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsCode(final Context context, String phone, int countryCode, Map<String, String> captcha) {
        // The countdown starts before the request and is stopped on the failure paths, so it keeps
        // running after a successful response.
        phoneCodeView.startCounting();
        final FragmentManager fragmentManager = getSupportFragmentManager();
        LoadingDialogFragment.show(getString(R.string.sso_msg_getting), fragmentManager);

        new RegPhoneCodeRequest(context, phone, countryCode, captcha).execute(new RequestCallback<SSOBaseBean>() {
            @Override
            public void onSuccess(SSOBaseBean bean) {
                LoadingDialogFragment.dismiss(fragmentManager);
                if (bean != null) {
                    if (bean.success) {
                        String message = bean.message;
                        if (!TextUtils.isEmpty(message)) {
                            // The message is stored as data rather than shown. A successful
                            // response with an empty message shows sso_api_error_124 and leaves
                            // the countdown running.
                            smsCode = message;
                            ToastUtil.showToast(R.string.sso_msg_send_code);
                        } else {
                            ToastUtil.showToast(R.string.sso_api_error_124);
                        }
                    } else {
                        // Error 1012 also logs a separate analytics event before the server
                        // message is shown.
                        if (bean.error == 1012) {
                            AnalyticsUtils.onEvent(context, AnalyticsUtils.EVENT_REG_CODE_ERROR, AnalyticsUtils.EVENT_CATEGORY);
                        }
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
     * 验证短信验证码
     */
    private void verifyCode(Context context, final String phone, String code, String smsCode, final int countryCode) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        LoadingDialogFragment.show(getString(R.string.sso_msg_loading), fragmentManager);

        Call<SSOBaseBean> call = RegisterApi.checkRegPhoneCode(context, phone, code, smsCode, countryCode);
        call.enqueue(new retrofit2.Callback<SSOBaseBean>() {
            @Override
            public void onResponse(Call<SSOBaseBean> call, Response<SSOBaseBean> response) {
                LoadingDialogFragment.dismiss(fragmentManager);

                if (response.isSuccessful()) {
                    SSOBaseBean bean = response.body();
                    if (bean != null) {
                        if (bean.success) {
                            // The success message is passed as the fourth argument, the same
                            // position the uplink branch fills with its returned key.
                            SSORegSubmitActivity.start(SSORegActivity.this, 201, 2, phone, bean.message, countryCode);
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
            public void onFailure(Call<SSOBaseBean> call, Throwable t) {
                LoadingDialogFragment.dismiss(fragmentManager);
                ToastUtil.showToast(R.string.sso_error_network);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 101:
                if (resultCode == RESULT_OK) {
                    // Phone, key and country code come from the uplink result, not from this
                    // screen's form.
                    SSORegSubmitActivity.start(SSORegActivity.this, 200, 2, data.getStringExtra("phone"), data.getStringExtra("key"), data.getIntExtra("countryCode", 86));
                }
                break;
            case 200:
            // Both submit-screen requests finish this screen with RESULT_OK, whatever result code
            // the submit screen returned.
            case 201:
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the helper created in onCreate; it is used only through the code button's
        // click.
        captchaHelper.release();
    }
}
