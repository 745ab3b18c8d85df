/*
 * Tells the user that recovery mail went to the address in the "email" extra. It offers a button
 * that opens a mail app and one that finishes back to login. Without a non-empty email the screen
 * finishes at once. It never sets a result, and its caller finishes on any result anyway.
 */
package cn.sylatec.sso.v2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.sylatec.medtime.R;
import cn.sylatec.sso.v2.widget.DXYLabelView;

import cn.sylatec.medtime.util.ToastUtil;

public class SSOPwdEmailActivity extends SSOBaseActivity {

  public static void startForEmail(Activity activity, int requestCode, String email) {
    Intent intent = new Intent(activity, SSOPwdEmailActivity.class);
    intent.putExtra("email", email);
    activity.startActivityForResult(intent, requestCode);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.sso_activity_pwd_email);

    String email = getIntent().getStringExtra("email");
    // The screen closes before any buttons are wired when the email is missing.
    if (TextUtils.isEmpty(email)) {
      finish();
      return;
    }
    DXYLabelView labelView = (DXYLabelView) findViewById(R.id.dxy_label_view);
    labelView.setColorText(email);

    findViewById(R.id.sso_notify_goto_mail).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        openMailApp();
      }
    });
    findViewById(R.id.sso_notify_goto_login).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
  }

  private void openMailApp() {
    try {
      // The selector intent opens the main activity of an app in the email category, and NEW_TASK
      // starts it in its own task. If no app matches, startActivity throws and the catch shows the
      // "not installed" toast.
      Intent mailIntent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL);
      mailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(mailIntent);
    } catch (Exception e) {
      ToastUtil.showToast(R.string.sso_email_not_install);
    }
  }
}
