/*
 * Final registration screen: it shows the phone number, collects a password and submits it
 * together with the phone and the key from the starting intent. A password counts as valid only
 * when its trimmed length is 8 to 16. It is checked when the field loses focus, when the submit
 * button is tapped and on the keyboard's done action. Submission shows a loading dialog and sends
 * the register request asynchronously. If the response succeeds and its body reports success, the
 * returned user is saved, a RegisterSuccessEvent is posted on the default EventBus and the screen
 * finishes. Any other outcome dismisses the dialog and shows an error.
 */
package cn.sylatec.sso.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.sso.v2.SSOConfig;
import cn.sylatec.sso.v2.api.SSOApi;
import cn.sylatec.sso.v2.event.RegisterSuccessEvent;
import cn.sylatec.sso.v2.dialog.LoadingDialogFragment;
import cn.sylatec.medtime.util.SimpleTextWatcher;
import cn.sylatec.sso.v2.model.RegisterOneBean;
import cn.sylatec.sso.v2.util.KeyboardUtils;
import cn.sylatec.sso.v2.util.SSOErrorTips;
import cn.sylatec.sso.v2.util.AnalyticsUtils;
import cn.sylatec.sso.v2.widget.MutableEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SSORegS3Activity extends SSOBaseActivity {

    protected MutableEditText passwordInput;
    private TextView passwordTips;

    private String phone;
    /**
     * Key taken from the starting intent and sent unchanged with the register request.
     */
    private String key;

    public static void start(Context context, String phone, String key) {
        Intent intent = new Intent(context, SSORegS3Activity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("key", key);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sso_activity_reg_s3);

        phone = getIntent().getStringExtra("phone");
        key = getIntent().getStringExtra("key");

        passwordInput = (MutableEditText) findViewById(R.id.phone_step3_password);
        TextView phoneTipText = (TextView) findViewById(R.id.phone_step3_phone_tip);
        phoneTipText.setText(getString(R.string.sso_phone_step_3_phone_tip, phone));
        passwordTips = (TextView) findViewById(R.id.phone_step3_password_tips);
        Button submitBtn = (Button) findViewById(R.id.phone_step3_submit);

        passwordInput.setDrawableClickListener(
                new MutableEditText.DrawableClickListener() {
                    @Override
                    public void onDrawableClick() {
                        KeyboardUtils.handleDrawableClick(passwordInput);
                    }
                }
        );
        passwordInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Comparing with the hint text means showTip runs only on the first keystroke
                // after an error, which puts the hint back; later keystrokes skip it.
                if (!passwordTips.getText().equals(getString(R.string.sso_tip_pwd))) {
                    SSOErrorTips.showTip(SSORegS3Activity.this, passwordInput, passwordTips,
                            R.string.sso_tip_pwd);
                }
            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only losing focus triggers validation; gaining focus does nothing.
                if (hasFocus) return;
                String pwd = passwordInput.getText().toString().trim();
                validatePassword(pwd);
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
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
        String pwd = passwordInput.getText().toString().trim();
        // An invalid password only shows the error; no dialog, request or analytics event follows.
        if (validatePassword(pwd)) {
            // The dialog is shown before the request is queued, so both the response and the
            // failure callback can dismiss it.
            LoadingDialogFragment.show(getString(R.string.sso_msg_registering), getSupportFragmentManager());
            requestRegister(pwd);
            // Logged only for submissions that passed validation.
            AnalyticsUtils.onEvent(this, AnalyticsUtils.EVENT_REG, AnalyticsUtils.LABEL_REG_SUBMIT);
        }
    }

    private boolean validatePassword(String pwd) {
        // Callers trim first, so spaces at the ends don't count: "abc12345" (8 characters) passes,
        // while "abc1234" (7) or a 17-character password fails.
        if (pwd.length() < 8 || pwd.length() > 16) {
            SSOErrorTips.showError(this, passwordInput, passwordTips, R.string.sso_msg_error_pwd);
            return false;
        } else {
            return true;
        }
    }

    private void requestRegister(final String pwd) {
        SSOApi.register(this, phone, key, pwd).enqueue(new Callback<RegisterOneBean>() {
            @Override
            public void onResponse(Call<RegisterOneBean> call, Response<RegisterOneBean> response) {
                // Dismissed before any check, so the dialog closes on every server reply, whatever
                // its status.
                LoadingDialogFragment.dismiss(getSupportFragmentManager());
                if (response.isSuccessful()) {
                    RegisterOneBean bean = response.body();
                    // A successful HTTP reply can still report success false; its message is then
                    // shown as it came.
                    if (bean.success) {
                        SSOConfig.getInstance(SSORegS3Activity.this).saveUser(bean);
                        // Other components learn of the registration through this event, and the
                        // screen then closes.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new RegisterSuccessEvent());
                        finish();
                    } else {
                        SSOErrorTips.showMessage(SSORegS3Activity.this, bean.message);
                    }
                } else {
                    // A reply with an unsuccessful HTTP status shows the generic error, without
                    // reading a body.
                    SSOErrorTips.showDefaultError(SSORegS3Activity.this);
                }
            }

            @Override
            public void onFailure(Call<RegisterOneBean> call, Throwable t) {
                // A request that fails to complete gets the same cleanup and generic error as an
                // unsuccessful status.
                LoadingDialogFragment.dismiss(getSupportFragmentManager());
                SSOErrorTips.showDefaultError(SSORegS3Activity.this);
            }
        });
    }
}
