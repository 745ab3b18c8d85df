/*
 * Final step of password recovery: takes a new password and sends it to the server together with
 * either the token from SMS-code verification or the key from the uplink SMS path. The submit
 * button tracks password validity as the user types, and submit checks it again before sending. On
 * success the screen sets RESULT_OK and finishes, which the calling screen's 404 branch passes
 * further up.
 */
package cn.sylatec.sso.v2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.sso.v2.SSOConfig;
import cn.sylatec.sso.v2.dialog.LoadingDialogFragment;
import cn.sylatec.medtime.util.SimpleTextWatcher;
import cn.sylatec.sso.v2.http.AccountApi;
import cn.sylatec.sso.v2.model.SSOBaseBean;
import cn.sylatec.sso.v2.util.InputValidator;
import cn.sylatec.sso.v2.util.LoginUtil;
import cn.sylatec.sso.v2.widget.DXYLabelView;
import cn.sylatec.sso.v2.widget.DXYPasswordView;

import cn.sylatec.medtime.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 重置密码
 */

public class SSOPwdResetActivity extends SSOBaseActivity {
    private String username;
    private int countryCode;
    private String phone;
    /**
     * Set only on the SMS-code path; null when the screen is opened from the uplink result.
     */
    private String token;
    /**
     * Set only on the uplink path; null when a token is present.
     */
    private String code; // 倒流短信验证需要

    private DXYPasswordView passwordView;
    private Button submitButton;

    /**
     * @param code        手机找回返回的key
     */
    public static void start(Activity activity, int requestCode, String username, int countryCode, String phone, String token, String code) {
        Intent intent = new Intent(activity, SSOPwdResetActivity.class);
        intent.putExtra("username", username);
        intent.putExtra("countryCode", countryCode);
        intent.putExtra("phone", phone);
        intent.putExtra("token", token);
        intent.putExtra("code", code);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sso_activity_pwd_reset);

        username = getIntent().getStringExtra("username");
        countryCode = getIntent().getIntExtra("countryCode", 86);
        phone = getIntent().getStringExtra("phone");
        token = getIntent().getStringExtra("token");
        code = getIntent().getStringExtra("code");

        DXYLabelView labelView = findViewById(R.id.dxy_label_view);
        if (SSOConfig.getInstance(this).isShowCountryCode()) {
            // Unlike the previous screen, the phone is shown exactly as received, without
            // PhoneUtils formatting.
            labelView.setColorText("+" + countryCode + " " + phone);
        } else {
            labelView.setColorText(phone);
        }

        passwordView = findViewById(R.id.password);
        passwordView.setPasswordOpen();
        TextView textError = findViewById(R.id.error_tips);
        passwordView.setErrorTipView(textError, true);

        submitButton = findViewById(R.id.phone_step3_submit);
        passwordView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // The button is enabled only while the current text passes isValidPassword, so
                // every keystroke re-evaluates it.
                submitButton.setEnabled(InputValidator.isValidPassword(s.toString()));
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        passwordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submit();
                    return true;
                }
                return false;
            }
        });

    }

    private void submit() {
        String newPwd = passwordView.getPassword();
        // The check is repeated here because the keyboard's Done action reaches submit whatever
        // the button's state is.
        if (!InputValidator.isValidPassword(newPwd)) {
            passwordView.showError();
            return;
        }

        resetPassword(this, username, newPwd, token, code);
    }

    private void resetPassword(Context context, String username, String newPwd, String token, String code) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        LoadingDialogFragment.show(getString(R.string.sso_msg_resetpwd), fragmentManager);

        String deviceInfo = LoginUtil.getAppCode(context);
        // The one password field supplies both password parameters of the reset call, alongside
        // the token, the key and the device info from LoginUtil.
        Call<SSOBaseBean> call = AccountApi.getService(context).resetPassword(username, token, code, newPwd, newPwd, deviceInfo);
        call.enqueue(new retrofit2.Callback<SSOBaseBean>() {
            @Override
            public void onResponse(Call<SSOBaseBean> call, Response<SSOBaseBean> response) {
                LoadingDialogFragment.dismiss(fragmentManager);

                if (response.isSuccessful()) {
                    SSOBaseBean bean = response.body();
                    if (bean != null) {
                        if (bean.success) {
                            ToastUtil.showToast(R.string.sso_msg_resetpwd_success);
                            Intent data = new Intent();
                            // The result Intent carries no extras; the calling screen only looks
                            // at the result code.
                            setResult(RESULT_OK, data);
                            finish();
                        } else {
                            // On a server-side failure the message is shown and the screen stays
                            // open so the user can try again.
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
}
