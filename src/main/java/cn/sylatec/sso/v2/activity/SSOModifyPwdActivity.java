/*
 * Changes the account password, or sets one when the account has none. The "hasPassword" extra
 * (default true) decides whether the old-password field is shown and required. One shared
 * TextWatcher enables the confirm button only while every shown field passes its check. The click
 * handler checks the same rules again, requires the new and confirm values to be equal, then runs
 * a captcha through CaptchaHelper; its callback hands the extra params to submitNewPassword. The
 * helper is initialized in onCreate and released in onDestroy.
 */
package cn.sylatec.sso.v2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.sso.v2.dialog.LoadingDialogFragment;
import cn.sylatec.sso.v2.http.request.ModifyPwdRequest;
import cn.sylatec.sso.v2.http.request.RequestCallback;
import cn.sylatec.medtime.util.SimpleTextWatcher;
import cn.sylatec.sso.v2.model.SSOBaseBean;
import cn.sylatec.sso.v2.util.CaptchaHelper;
import cn.sylatec.sso.v2.util.InputValidator;
import cn.sylatec.sso.v2.widget.DXYTitlePwdView;

import cn.sylatec.medtime.util.ToastUtil;

import io.reactivex.functions.Consumer;

import java.util.Map;

public class SSOModifyPwdActivity extends SSOBaseActivity {

  /**
   * Passing false opens the set-password variant, which hides the old-password field.
   */
  public static void startModifyPwd(Activity activity, int requestCode, boolean hasPassword) {
    Intent intent = new Intent(activity, SSOModifyPwdActivity.class);
    intent.putExtra("hasPassword", hasPassword);
    activity.startActivityForResult(intent, requestCode);
  }

  private TextView errorTipView;
  private DXYTitlePwdView oldPwdView;
  private DXYTitlePwdView newPwdView;
  private DXYTitlePwdView confirmPwdView;
  private Button confirmButton;
  private boolean hasPassword;
  private CaptchaHelper verifier;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.sso_activity_modify_pwd);
    // When the extra is missing the screen assumes a password exists and asks for the old one.
    hasPassword = getIntent().getBooleanExtra("hasPassword", true);

    android.support.v7.app.ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setBackgroundDrawable(this.getResources().getDrawable(R.color.color_ffffff));
    }

    oldPwdView = (DXYTitlePwdView) findViewById(R.id.view_old_pwd);
    newPwdView = (DXYTitlePwdView) findViewById(R.id.view_new_pwd);
    confirmPwdView = (DXYTitlePwdView) findViewById(R.id.view_confirm_pwd);
    confirmButton = (Button) findViewById(R.id.sso_confirm_modify_pwd);
    errorTipView = (TextView) findViewById(R.id.error_tips);
    // All three fields are given the same error text view.
    oldPwdView.setErrorTipView(errorTipView);
    newPwdView.setErrorTipView(errorTipView);
    confirmPwdView.setErrorTipView(errorTipView);

    if (hasPassword) {
      if (actionBar != null) {
        actionBar.setTitle(getString(R.string.sso_title_account_modify_pwd));
      }
      // The old password only has to be non-empty; the new and confirm fields are checked with
      // InputValidator.isValidPassword instead.
      oldPwdView.setValidPwdCallback(new DXYTitlePwdView.ValidPwdCallback() {
        @Override public boolean validate(String pwd) {
          return !TextUtils.isEmpty(pwd);
        }
      });
      oldPwdView.addTextChangedListener(passwordWatcher);
    } else {
      // In set mode the old field is hidden and gets no watcher; the new and confirm fields are
      // relabelled as password and confirm password.
      oldPwdView.setVisibility(View.GONE);
      newPwdView.setLeftText(getString(R.string.sso_account_password));
      confirmPwdView.setLeftText(getString(R.string.sso_account_confirm_password));

      if (actionBar != null) {
        actionBar.setTitle(getString(R.string.sso_title_account_set_pwd));
      }
    }

    newPwdView.addTextChangedListener(passwordWatcher);
    confirmPwdView.addTextChangedListener(passwordWatcher);

    confirmButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        final String oldPassword = oldPwdView.getPassword();
        final String newPassword = newPwdView.getPassword();
        final String confirmPassword = confirmPwdView.getPassword();
        // Checks run in field order and stop at the first failure, so in change mode an empty old
        // password shows its error even when the new one is also invalid.
        if (hasPassword && TextUtils.isEmpty(oldPassword)) {
          oldPwdView.showError();
          return;
        }
        if (!InputValidator.isValidPassword(newPassword)) {
          newPwdView.showError();
          return;
        }
        if (!InputValidator.isValidPassword(confirmPassword)) {
          confirmPwdView.showError();
          return;
        }
        // Equality is checked only after both values pass the validator, and a mismatch is
        // reported by a toast rather than by a field error.
        if (!newPassword.equals(confirmPassword)) {
          ToastUtil.showToast(R.string.sso_pwd_not_equal);
          return;
        }
        // The callback is replaced on every click, so it submits the values captured by this click
        // once the captcha passes.
        verifier.setCallback(new Consumer<Map<String, String>>() {
          @Override public void accept(Map<String, String> extraParams) {
            submitNewPassword(oldPassword, newPassword, extraParams);
          }
        });
        verifier.startVerify();
      }
    });

    // The helper is created after the click listener is set up, which works because it is only
    // used on a click, and clicks can only happen after onCreate returns.
    verifier = new CaptchaHelper(this);
    verifier.init();
  }

  private void submitNewPassword(String oldPassword, String newPassword,
      Map<String, String> extraParams) {
    final FragmentManager fragmentManager = getSupportFragmentManager();
    // The loading dialog is dismissed in both callbacks before any toast is shown.
    LoadingDialogFragment.show(getString(R.string.sso_msg_getting), fragmentManager);
    new ModifyPwdRequest(this, oldPassword, newPassword, extraParams).execute(
        new RequestCallback<SSOBaseBean>() {
          @Override public void onSuccess(SSOBaseBean response) {
            LoadingDialogFragment.dismiss(fragmentManager);
            // A null response and onFailure both show the network error, and a failed response shows
            // the server message. Only success closes the screen with RESULT_OK.
            if (response != null) {
              if (response.success) {
                ToastUtil.showToast(R.string.sso_setting_pwd_success);

                setResult(Activity.RESULT_OK);
                finish();
              } else {
                // On a failed response the server's own message is shown and the screen stays open
                // for another try.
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

  /**
   * This field is initialized before onCreate runs, but the watcher reads the views only on text
   * changes, after onCreate has assigned them. In set mode the old-password value is read but not
   * used.
   */
  private TextWatcher passwordWatcher = new SimpleTextWatcher() {
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      super.onTextChanged(s, start, before, count);
      String oldPwd = oldPwdView.getPassword();
      String newPwd = newPwdView.getPassword();
      String confirmPwd = confirmPwdView.getPassword();
      if (hasPassword) {
        // 已经设置过密码
        boolean isButtonClickEnable =
            !TextUtils.isEmpty(oldPwd) &&
                InputValidator.isValidPassword(newPwd) &&
                InputValidator.isValidPassword(confirmPwd);
        confirmButton.setEnabled(isButtonClickEnable);
      } else {
        // 没有设置过密码
        boolean isButtonClickEnable =
            InputValidator.isValidPassword(newPwd) && InputValidator.isValidPassword(confirmPwd);
        confirmButton.setEnabled(isButtonClickEnable);
      }
    }
  };

  @Override protected void onDestroy() {
    super.onDestroy();
    // Pairs with verifier.init() in onCreate.
    verifier.release();
  }
}
