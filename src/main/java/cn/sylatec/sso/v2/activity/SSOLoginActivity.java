/*
 * Login screen that hosts either a phone login fragment or an account login fragment in
 * fragment_container, swapping them through switchFragment. It also offers WeChat login,
 * registration and, when the caller asks for it, a temporary exit. Every exit goes through one of
 * three finish helpers. Each helper posts a sticky IntValueHolder on the default EventBus holding
 * the same code it sets as the activity result: RESULT_OK, RESULT_CANCELED, or 1 for the temporary
 * exit. Child screens report back through onActivityResult, and only an OK result for a handled
 * request code finishes as a success.
 */
package cn.sylatec.sso.v2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.sso.v2.SSOConfig;
import cn.sylatec.sso.v2.dialog.LoginAccountFragment;
import cn.sylatec.sso.v2.dialog.LoginPhoneFragment;
import cn.sylatec.sso.v2.holder.IntValueHolder;
import cn.sylatec.sso.v2.util.AnalyticsUtils;
import cn.sylatec.sso.v2.util.LoginUtil;
import cn.sylatec.sso.v2.util.WeChatUtils;

public class SSOLoginActivity extends SSOBaseActivity implements SwitchFragmentListener {

  /**
   * The outcome returns to the caller's onActivityResult under the given requestCode, with one of
   * the three codes set by the finish helpers.
   */
  public static void startLogin(Activity activity, int requestCode) {
    activity.startActivityForResult(new Intent(activity, SSOLoginActivity.class), requestCode);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.sso_activity_login);

    Window window = getWindow();
    if (window != null) {
      // FLAG_SECURE keeps the window out of screenshots and hides its content in the recent-apps
      // preview.
      window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    if (getSupportActionBar() != null) {
      // The close icon is tinted with sso_color and used as the home indicator, so tapping it goes
      // through the android.R.id.home branch below.
      Drawable homeDrawable = getResources().getDrawable(R.drawable.sso_close);
      homeDrawable.setColorFilter(
          getResources().getColor(R.color.sso_color),
          PorterDuff.Mode.SRC_ATOP);
      getSupportActionBar().setHomeAsUpIndicator(homeDrawable);
    }

    WeChatUtils.init(this);
    // Being logged in or running as the skin package always shows the phone fragment (0).
    // Otherwise the stored login type picks it: USER_PHONE gives phone, anything else gives the
    // account fragment (1).
    if (LoginUtil.isLoggedIn(this) || isSkinPackage(this)) {
      showFragment(0);
    } else {
      if (LoginUtil.getLoginType(this) == SSOConfig.LoginType.USER_PHONE) {
        showFragment(0);
      } else {
        showFragment(1);
      }
    }

    View weChatContainer = findViewById(R.id.sso_login_third);
    ImageView weChatView = (ImageView) findViewById(R.id.sso_login_weixin);

    // In the skin package WeChat login is hidden even when WeChat is available. INVISIBLE rather
    // than GONE keeps the row's space in the layout.
    if (WeChatUtils.isWeChatAvailable(this) && (!isSkinPackage(this))) {
      weChatContainer.setVisibility(View.VISIBLE);
      weChatView.setVisibility(View.VISIBLE);
      weChatView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // The "showWechatLoading" extra is forwarded to the WeChat screen, defaulting to false.
          // Its OK result returns under 602.
          boolean showLoading = (getIntent() != null) && getIntent().getBooleanExtra("showWechatLoading", false);
          SSOWeChatLoginActivity.startWeChatLogin(SSOLoginActivity.this, 602, showLoading);
        }
      });
    } else {
      weChatContainer.setVisibility(View.INVISIBLE);
      weChatView.setVisibility(View.INVISIBLE);
    }

    // The temporary entry is shown only when the caller set "temporarily_login"; otherwise it is
    // GONE.
    boolean isTemp = getIntent().getBooleanExtra("temporarily_login", false);
    TextView dxyLook = (TextView) findViewById(R.id.sso_dxy_look);
    if (isTemp) {
      dxyLook.setVisibility(View.VISIBLE);
      dxyLook.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          finishWithTemporary();
        }
      });
    } else {
      dxyLook.setVisibility(View.GONE);
    }
  }

  private boolean isSkinPackage(Context context) {
    return "cn.sylatec.skin".equals(context.getPackageName());
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.sso_menu_reg, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // The tinted close icon counts as a cancel.
    if (item.getItemId() == android.R.id.home) {
      finishWithCancel();
      return true;
    } else if (item.getItemId() == R.id.menu_sso_login_register) {
      AnalyticsUtils.onEvent(this, AnalyticsUtils.CLICK, AnalyticsUtils.LOGIN);
      // The registration screen's result comes back under request code 203.
      startActivityForResult(new Intent(this, SSORegActivity.class), 203);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    // Back counts as a cancel, so the canceled event is posted and the analytics cancel event is
    // logged.
    finishWithCancel();
  }

  private void showFragment(final int startLoginType) {
    android.support.v4.app.Fragment fragment;
    // Only 1 selects the account fragment; every other value, including 0, shows the phone
    // fragment.
    if (startLoginType == 1) {
      fragment = LoginAccountFragment.newInstance();
    } else {
      fragment = LoginPhoneFragment.newInstance();
    }
    // commitAllowingStateLoss lets the replace run even after state has been saved, at the cost
    // that it may not survive a restore.
    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
  }

  @Override public void onActivityResult(final int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case 203:
      case 202:
        // A non-OK result from any handled child leaves this screen open so the user can try
        // another way in.
        if (resultCode == Activity.RESULT_OK) finishWithSuccess();
        break;

      case 303:
        if (resultCode == Activity.RESULT_OK) finishWithSuccess();
        break;

      case 602:
        if (resultCode == Activity.RESULT_OK) finishWithSuccess();
        break;
    }
  }

  public void finishWithSuccess() {
    AnalyticsUtils.onEvent(this, AnalyticsUtils.LOGIN_SUCCESS, AnalyticsUtils.LOGIN);
    // The event is sticky, so a subscriber that registers after this activity finishes still
    // receives the last login result.
    org.greenrobot.eventbus.EventBus.getDefault().postSticky(new IntValueHolder(Activity.RESULT_OK));
    setResult(Activity.RESULT_OK);
    finish();
  }

  private void finishWithCancel() {
    AnalyticsUtils.onEvent(this, AnalyticsUtils.LOGIN_CANCEL, AnalyticsUtils.LOGIN);
    org.greenrobot.eventbus.EventBus.getDefault().postSticky(new IntValueHolder(Activity.RESULT_CANCELED));
    setResult(Activity.RESULT_CANCELED);
    finish();
  }

  private void finishWithTemporary() {
    // 1 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so callers and subscribers can tell
    // the temporary exit apart.
    org.greenrobot.eventbus.EventBus.getDefault().postSticky(new IntValueHolder(1));
    setResult(1);
    finish();
  }

  @Override public void switchFragment(int type) {
    // Fragments switch screens through SwitchFragmentListener; the type follows the same 0/1 rule
    // as showFragment.
    showFragment(type);
  }
}
