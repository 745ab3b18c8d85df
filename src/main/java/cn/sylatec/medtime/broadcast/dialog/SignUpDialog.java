/*
 * Centered dialog that collects a phone number and an SMS code for course sign-up. Sending a code
 * requests a captcha. On success the button is disabled during a 60-second countdown, and on an
 * error it is re-enabled. Sign-up validates both fields and hands them to
 * CourseDetailActivity.buyCourse without closing the dialog. The request and countdown
 * subscriptions share one CompositeSubscription that is cleared on dismiss.
 */
package cn.sylatec.medtime.broadcast.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sylatec.medtime.broadcast.R;
import cn.sylatec.medtime.broadcast.activity.CourseDetailActivity;
import cn.sylatec.medtime.broadcast.api.BroadcastApiProvider;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.network.ErrorCallback;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.util.DialogUtil;
import cn.sylatec.medtime.util.ToastUtils2;
import cn.sylatec.medtime.widget.SuperTextView2;

import rx.Observable;
import rx.Subscription;

import java.util.concurrent.TimeUnit;

public class SignUpDialog extends Dialog {
  private Context context;
  private EditText phoneEdit;
  private EditText codeEdit;
  private SuperTextView2 sendCodeButton;
  private SuperTextView2 signUpButton;
  private TextView hintView;
  /**
   * clear() is used rather than unsubscribe(), so the composite still accepts new subscriptions if
   * the dialog is shown again.
   */
  protected final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

  public SignUpDialog(Context context) {
    super(context, R.style.Dialog_Tip);
    this.context = context;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_bd_sign_up);
    initViews();
    // Dismissing drops any pending captcha request and the running countdown, so neither touches
    // the views after the dialog closes.
    setOnDismissListener(this::releaseSubscriptions);
    DialogUtil.setCenterDialogWidth(this, 315);
  }

  private void releaseSubscriptions(DialogInterface dialog) {
    subscriptions.clear();
  }

  private void initViews() {
    phoneEdit = (EditText) findViewById(R.id.et_sign_up_phone);
    codeEdit = (EditText) findViewById(R.id.et_sign_up_code);
    sendCodeButton = (SuperTextView2) findViewById(R.id.stv_send_code);
    signUpButton = (SuperTextView2) findViewById(R.id.stv_sign_up);
    hintView = (TextView) findViewById(R.id.tv_hint);

    findViewById(R.id.iv_sign_up_close).setOnClickListener(this::dismissDialog);
    // This is the same view as signUpButton.
    findViewById(R.id.stv_sign_up).setOnClickListener(this::onSignUpClick);
    sendCodeButton.setOnClickListener(this::onSendCodeClick);
  }

  private void dismissDialog(View view) {
    dismiss();
  }

  private void onSignUpClick(View view) {
    signUp();
  }

  private void onSendCodeClick(View view) {
    sendVerifyCode();
  }

  private void sendVerifyCode() {
    String phone = phoneEdit.getText().toString().trim();
    if (TextUtils.isEmpty(phone)) {
      ToastUtils2.showCenteredToastMessage(getContext(), "手机号不能为空！");
      return;
    }
    // Only a minimum length of 11 is checked; the characters themselves are not validated.
    if (phone.length() < 11) {
      ToastUtils2.showCenteredToastMessage(getContext(), "请输入正确的手机号！");
      return;
    }
    // Both the server error and network error paths re-enable the button through
    // resetSendCodeButton; only a successful response starts the countdown.
    Subscription subscription = BroadcastApiProvider.getService(getContext())
        .requestCaptcha(phone, "verify")
        .compose(RxTransformers.withErrorHandling(getContext(), new ErrorCallback() {
          @Override
          public void onServerError(int code, String message) {
            ToastUtils2.showToastMessage(getContext(), message);
            resetSendCodeButton();
          }

          @Override
          public void onNetworkError(Throwable e) {
            ToastUtils2.showToastMessage(getContext(), "获取验证码失败");
            resetSendCodeButton();
          }
        }))
        .subscribe(this::onCodeSent);
    subscriptions.add(subscription);
  }

  private void onCodeSent(BaseResponse baseResponse) {
    sendCodeButton.setEnabled(false);
    sendCodeButton.setSolid(android.support.v4.app.ActivityCompat.getColor(context, R.color
        .medtime_desc));
    startCountdown();
  }

  private void resetSendCodeButton() {
    sendCodeButton.setEnabled(true);
    sendCodeButton.setSolid(android.support.v4.app.ActivityCompat.getColor(context, R.color.color_7c6cd9));
    sendCodeButton.setText("重新发送");
  }

  private void startCountdown() {
    // interval emits 0, 1, 2 and so on, each mapped to 60 minus the tick. take(61) yields 60 down
    // to 0, and the first value arrives immediately on the main thread.
    Subscription subscription = Observable.interval(0, 1, TimeUnit.SECONDS, rx.android.schedulers.AndroidSchedulers.mainThread
        ())
        .onBackpressureDrop()
        .map(seconds -> 60 - seconds.intValue())
        .take(60 + 1)
        .subscribe(this::updateCountdown);
    subscriptions.add(subscription);
  }

  private void updateCountdown(Integer seconds) {
    // The final value 0 restores the button, with its resend text, instead of showing "0s".
    if (seconds <= 0) {
      resetSendCodeButton();
      return;
    }
    sendCodeButton.setText(seconds + "s后重发");
  }

  private void signUp() {
    String phone = phoneEdit.getText().toString().trim();
    String code = codeEdit.getText().toString().trim();
    if (TextUtils.isEmpty(phone)) {
      ToastUtils2.showCenteredToastMessage(getContext(), "手机号不能为空！");
      return;
    }
    if (TextUtils.isEmpty(code)) {
      ToastUtils2.showCenteredToastMessage(getContext(), "验证码不能为空！");
      return;
    }
    // Both fields are checked for emptiness before the phone length. In a host other than
    // CourseDetailActivity, passing validation does nothing.
    if (phone.length() < 11) {
      ToastUtils2.showCenteredToastMessage(getContext(), "请输入正确的手机号！");
      return;
    }
    if (context instanceof CourseDetailActivity) {
      ((CourseDetailActivity) context).buyCourse(phone, code);
    }
  }
}
