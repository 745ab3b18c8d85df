/*
 * Completes a login by SMS code for the phone number passed in the "phone" extra. The user asks
 * for a code through the code view, and requestPhoneCode stores the message field of a successful
 * reply as verifyToken. The login button then sends the phone, the code and that token through
 * loginWithPhoneCode. A successful login returns the token and username to the caller with
 * RESULT_OK and finishes. Every network callback first dismisses the loading dialog shown before
 * its request.
 */
package cn.sylatec.sso.v2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.sso.v2.dialog.LoadingDialogFragment;
import cn.sylatec.sso.v2.net.SsoLoginHelper;
import cn.sylatec.sso.v2.net.request.SsoPhoneCodeTask;
import cn.sylatec.sso.v2.net.request.SsoPhoneLoginTask;
import cn.sylatec.sso.v2.net.request.SsoResponseCallback;
import cn.sylatec.sso.v2.util.InputValidator;
import cn.sylatec.sso.v2.util.LayoutUtil;
import cn.sylatec.sso.v2.model.SSOBaseBean;
import cn.sylatec.sso.v2.model.UserLoginBean;
import cn.sylatec.sso.v2.widget.DXYLabelView;
import cn.sylatec.sso.v2.widget.DXYPhoneCodeView;

import cn.sylatec.medtime.util.ToastUtil;

import java.util.Map;

import retrofit2.Response;

public class SSODoctorPhoneLoginActivity extends SSOBaseActivity {

    private DXYPhoneCodeView phoneCodeView;
    private String phone;
    private String verifyToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sso_activity_doctor_phone_login);
        phone = getIntent().getStringExtra("phone");
        // A missing or malformed phone number ends the activity before any view is bound.
        if (TextUtils.isEmpty(phone) || !InputValidator.isValidPhone(phone)) {
            finish();
            return;
        }
        DXYLabelView phoneLabelView = (DXYLabelView) findViewById(R.id.dxy_label_view);
        TextView errorTips = (TextView) findViewById(R.id.error_tips);
        phoneCodeView = (DXYPhoneCodeView) findViewById(R.id.phone_code);
        Button phoneLoginButton = (Button) findViewById(R.id.sso_login);
        phoneLabelView.setColorText(phone);
        phoneCodeView.setErrorTipView(errorTips, true);
        phoneCodeView.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPhoneCode(SSODoctorPhoneLoginActivity.this);
            }
        });
        phoneLoginButton.setEnabled(true);
        phoneLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneCode = phoneCodeView.getPhoneCode();
                if (!InputValidator.isValidPhoneCode(phoneCode)) {
                    phoneCodeView.showError();
                    return;
                }
                // The code must pass the format check first. A well-formed code is still rejected
                // if no token is stored, because verifyToken is only set after a successful code
                // request.
                if (TextUtils.isEmpty(verifyToken)) {
                    phoneCodeView.showError("验证码失效，请重新获取");
                    return;
                }
                loginWithPhoneCode(SSODoctorPhoneLoginActivity.this, phoneCode, verifyToken);
            }
        });
        // Both phone endpoints are registered with SsoLoginHelper. For the code endpoint, the
        // onExpired callback requests a new code and starts the code view's countdown.
        SsoLoginHelper.requireLogin(this, "/api/login/v2/phone");
        SsoLoginHelper.requireLogin(this, "/api/login/v2/phoneCode", new SsoLoginHelper.SsoLoginCallback() {
            @Override
            public void onExpired() {
                requestPhoneCode(SSODoctorPhoneLoginActivity.this);
                phoneCodeView.startCounting();
            }
        });
        LayoutUtil.adjustLayout(findViewById(R.id.main), phoneLoginButton);
    }

    private void loginWithPhoneCode(final Context context, String phoneCode, String verifyToken) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        LoadingDialogFragment.show(getString(R.string.sso_msg_login), fragmentManager);
        Map<String, String> params = SsoPhoneLoginTask.buildParams(phone, phoneCode, verifyToken, null);
        new SsoPhoneLoginTask(fragmentManager, context, params).execute(new SsoResponseCallback<UserLoginBean>() {
            @Override
            public void onSuccess(Response<UserLoginBean> response) {
                LoadingDialogFragment.dismiss(fragmentManager);
                // Only a 2xx reply with a body whose success flag is set finishes the activity. If
                // success is false, the server message is shown as a toast. A non-2xx reply or
                // empty body leaves the screen as it is, with no message.
                if (response.isSuccessful()) {
                    UserLoginBean userBean = response.body();
                    if (userBean != null) {
                        if (userBean.success) {
                            Intent intent = new Intent();
                            intent.putExtra("token", userBean.token);
                            intent.putExtra("username", userBean.username);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            ToastUtil.showToast(userBean.message);
                        }
                    }
                }
            }

            @Override
            public void onError() {
                // Both onError and onFailure only dismiss the dialog, so the user stays on this
                // screen with the entered code intact.
                LoadingDialogFragment.dismiss(fragmentManager);
            }

            @Override
            public void onFailure() {
                LoadingDialogFragment.dismiss(fragmentManager);
            }
        });
    }

    private void requestPhoneCode(final Context context) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        LoadingDialogFragment.show(getString(R.string.sso_msg_getting), fragmentManager);
        Map<String, String> params = SsoPhoneCodeTask.buildParams(phone);
        new SsoPhoneCodeTask(fragmentManager, context, params).execute(new SsoResponseCallback<SSOBaseBean>() {
            @Override
            public void onSuccess(Response<SSOBaseBean> response) {
                LoadingDialogFragment.dismiss(fragmentManager);
                if (response.isSuccessful()) {
                    SSOBaseBean baseBean = response.body();
                    if (baseBean != null) {
                        if (baseBean.success) {
                            // The token is taken from the message field of a successful reply. A
                            // later successful request overwrites it, so a login uses the token
                            // from the most recent successful code request.
                            verifyToken = baseBean.message;
                            ToastUtil.showToast(R.string.sso_msg_send_code);
                        } else {
                            ToastUtil.showToast(baseBean.message);
                        }
                    }
                }
            }

            @Override
            public void onError() {
                LoadingDialogFragment.dismiss(fragmentManager);
            }

            @Override
            public void onFailure() {
                LoadingDialogFragment.dismiss(fragmentManager);
                // Unlike onError, a failure also stops the code view's countdown.
                phoneCodeView.stopCounting();
            }
        });
    }


}
