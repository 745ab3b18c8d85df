/*
 * First step of password recovery: the user enters an account, passes a captcha, and the server
 * says whether recovery goes by phone or by email. Both the next button and the keyboard's done
 * action call submitAccount. That method arms the CaptchaHelper callback and starts verification,
 * after which checkAccount sends the account, a country code of 86 and the captcha params. A
 * successful response opens the phone step (402) when a phone is returned, or the email step (403)
 * when an email is returned. When either child returns, this screen finishes whatever the result.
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
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.sso.v2.dialog.LoadingDialogFragment;
import cn.sylatec.sso.v2.http.request.PwdPhoneCodeRequest;
import cn.sylatec.sso.v2.http.request.RequestCallback;
import cn.sylatec.medtime.util.SimpleTextWatcher;
import cn.sylatec.sso.v2.model.LostPasswordBean;
import cn.sylatec.sso.v2.util.CaptchaHelper;
import cn.sylatec.sso.v2.widget.DXYAccountView;

import cn.sylatec.medtime.util.ToastUtil;

import io.reactivex.functions.Consumer;

import java.util.Map;

public class SSOPwdActivity extends SSOBaseActivity {

  private DXYAccountView accountView;
  private Button nextButton;

  private CaptchaHelper verifier;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.sso_activity_pwd);

    nextButton = (Button) findViewById(R.id.phone_step2_next);
    accountView = (DXYAccountView) findViewById(R.id.account_view);

    accountView.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        // The button is enabled only while the field holds text.
        nextButton.setEnabled(!TextUtils.isEmpty(s));
      }
    });

    nextButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        submitAccount();
      }
    });

    // Only IME_ACTION_DONE is handled; returning true consumes it, and every other action falls
    // through to the default handling.
    accountView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          submitAccount();
          return true;
        }
        return false;
      }
    });

    verifier = new CaptchaHelper(this);
    verifier.init();
  }

  private void submitAccount() {
    final String account = accountView.getAccount();
    // The empty check is still needed because the done action bypasses the button's enabled state.
    if (TextUtils.isEmpty(account)) {
      accountView.showError();
      return;
    }

    verifier.setCallback(new Consumer<Map<String, String>>() {
      @Override public void accept(Map<String, String> extraParams) {
        // The country code is fixed at 86 for every account entered here.
        checkAccount(SSOPwdActivity.this, account, 86, extraParams);
      }
    });
    verifier.startVerify();
  }

  private void checkAccount(Context context, String username, int countryCode,
      Map<String, String> extraParams) {
    final FragmentManager fragmentManager = getSupportFragmentManager();
    LoadingDialogFragment.show(getString(R.string.sso_msg_loading), fragmentManager);
    new PwdPhoneCodeRequest(context, username, countryCode, extraParams)
        .execute(new RequestCallback<LostPasswordBean>() {
          @Override public void onSuccess(LostPasswordBean response) {
            LoadingDialogFragment.dismiss(fragmentManager);
            if (response != null) {
              if (response.success) {
                // A phone number takes priority when both a phone and an email are returned. The
                // next step receives the server's username rather than the text the user typed.
                if (!TextUtils.isEmpty(response.phone)) {// 手机号, 跳转到获取验证码页面
                  SSOPwdPhoneActivity.start(SSOPwdActivity.this, 402, response.username, response.phone);
                } else if (!TextUtils.isEmpty(response.email)) {// 邮箱, 跳转打开邮箱的页面
                  SSOPwdEmailActivity.startForEmail(SSOPwdActivity.this, 403, response.email);
                } else {
                  // A successful response with neither a phone nor an email is reported as a
                  // network error.
                  ToastUtil.showToast(R.string.sso_error_network);
                }
              } else {
                ToastUtil.showToast(response.message);
              }
            } else {
              ToastUtil.showToast(R.string.sso_error_network);
            }
          }

          @Override public void onFailure() {
            LoadingDialogFragment.dismiss(fragmentManager);
            ToastUtil.showToast(R.string.sso_error_network);
          }
        });
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Both child steps close this screen on return, whatever their result code, so the user ends
    // up back at the screen that opened recovery.
    switch (requestCode) {
      case 402:
        finish();
        break;
      case 403:
        finish();
        break;
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Pairs with verifier.init() in onCreate.
    verifier.release();
  }
}
