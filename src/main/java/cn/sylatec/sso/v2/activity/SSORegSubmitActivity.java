/*
 * Reads the phone, verification key and country code from the intent built by start, and checks
 * the typed password locally. It then sends the phone, key, password, app code and country code
 * through AccountApi. A loading dialog shows while the call runs, and both callbacks dismiss it
 * first. On success the account is saved in SSOConfig, a RegisterSuccessEvent is posted and the
 * screen finishes with RESULT_OK; any other outcome keeps the screen open with an error.
 */
package cn.sylatec.sso.v2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.sso.v2.SSOConfig;
import cn.sylatec.sso.v2.dialog.LoadingDialogFragment;
import cn.sylatec.sso.v2.event.RegisterSuccessEvent;
import cn.sylatec.sso.v2.http.AccountApi;
import cn.sylatec.sso.v2.model.RegisterOneBean;
import cn.sylatec.sso.v2.util.AnalyticsUtils;
import cn.sylatec.sso.v2.util.InputValidator;
import cn.sylatec.sso.v2.util.KeyboardUtils;
import cn.sylatec.sso.v2.util.LoginUtil;
import cn.sylatec.sso.v2.util.SSOErrorTips;
import cn.sylatec.sso.v2.widget.MutableEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registration's last step: a password for the phone whose code was checked, sent with the key of
 * that check (reg2/phone/s3). The account is saved and the screen returns RESULT_OK. type tells
 * where the user comes from (1: a phone login of an unregistered number, 2: registration); both
 * register the same way.
 */
public class SSORegSubmitActivity extends SSOBaseActivity {

    /**
     * The extras are keyed by plain strings that onCreate reads back. The result reaches the
     * caller's onActivityResult under requestCode.
     */
    public static void start(Activity activity, int requestCode, int type, String phone, String key, int countryCode) {
        Intent intent = new Intent(activity, SSORegSubmitActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("phone", phone);
        intent.putExtra("key", key);
        intent.putExtra("countryCode", countryCode);
        activity.startActivityForResult(intent, requestCode);
    }

    private MutableEditText passwordInput;
    private TextView passwordTips;
    private String phone;
    private String key;
    private int countryCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sso_activity_reg_s3);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.sso_register_title);

        phone = getIntent().getStringExtra("phone");
        key = getIntent().getStringExtra("key");
        // A missing countryCode extra defaults to 86.
        countryCode = getIntent().getIntExtra("countryCode", 86);

        passwordInput = (MutableEditText) findViewById(R.id.phone_step3_password);
        passwordTips = (TextView) findViewById(R.id.phone_step3_password_tips);
        TextView phoneTipText = (TextView) findViewById(R.id.phone_step3_phone_tip);
        // The phone number is formatted into the tip string, so the user sees which number is
        // being registered.
        phoneTipText.setText(getString(R.string.sso_phone_step_3_phone_tip, phone));
        Button submitBtn = (Button) findViewById(R.id.phone_step3_submit);

        passwordInput.setDrawableClickListener(new MutableEditText.DrawableClickListener() {
            @Override
            public void onDrawableClick() {
                KeyboardUtils.handleDrawableClick(passwordInput);
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // The keyboard's Done action submits just like the button. Other actions return false, so
        // their default handling goes on.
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
        // The text is trimmed before validation, so leading or trailing spaces are never part of
        // the password that is sent.
        String pwd = passwordInput.getText().toString().trim();
        // A password that fails validation stops here: no request is sent and no dialog is shown.
        if (!InputValidator.isValidPassword(pwd)) {
            SSOErrorTips.showError(this, passwordInput, passwordTips, R.string.sso_msg_error_pwd);
            return;
        }
        // The dialog is shown only after validation passes, so each shown dialog is matched by the
        // dismiss in one of the two callbacks below.
        LoadingDialogFragment.show(getString(R.string.sso_msg_registering), getSupportFragmentManager());
        // Logged once per validated submit, before the outcome is known, so failed registrations
        // are counted too.
        AnalyticsUtils.onEvent(this, AnalyticsUtils.EVENT_REG, AnalyticsUtils.LABEL_REG_SUBMIT);
        AccountApi.getService(this)
                .setPasswordForPhone(phone, key, pwd, LoginUtil.getAppCode(this), countryCode)
                .enqueue(new Callback<RegisterOneBean>() {
                    @Override
                    public void onResponse(Call<RegisterOneBean> call, Response<RegisterOneBean> response) {
                        LoadingDialogFragment.dismiss(getSupportFragmentManager());
                        RegisterOneBean bean = response.body();
                        // An HTTP error status and an empty body both get the default error.
                        // bean.success is only read once a body has parsed.
                        if (!response.isSuccessful() || bean == null) {
                            SSOErrorTips.showDefaultError(SSORegSubmitActivity.this);
                        } else if (bean.success) {
                            // Saved before the event is posted. SharedPreferences.apply updates
                            // the in-memory values at once, so code reacting to
                            // RegisterSuccessEvent already reads the new username and token.
                            SSOConfig.getInstance(SSORegSubmitActivity.this).saveUser(bean);
                            org.greenrobot.eventbus.EventBus.getDefault().post(new RegisterSuccessEvent());
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // A reply that arrived but reports failure shows the server's own
                            // message, and the screen stays open for another try.
                            SSOErrorTips.showMessage(SSORegSubmitActivity.this, bean.message);
                        }
                    }

                    @Override
                    public void onFailure(Call<RegisterOneBean> call, Throwable t) {
                        // On a network or parse failure the dialog is closed and the generic error
                        // shown; the screen stays open with the typed password.
                        LoadingDialogFragment.dismiss(getSupportFragmentManager());
                        SSOErrorTips.showDefaultError(SSORegSubmitActivity.this);
                    }
                });
    }
}
