/*
 * Shows the invite screen after login and closes if login is cancelled. onResume logs the invite
 * page event, and onPause ends the same page, so each visible stretch is counted once.
 */
package cn.sylatec.medtime.activity;

import android.os.Bundle;

import cn.sylatec.library.invite.InvitePrepareFragment;
import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.util.PageParams;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.sso.v2.util.LoginUtil;

public class MyInviteActivity extends SwipeBackActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (LoginUtil.isLoggedIn(this)) {
            onLoggedIn();
        } else {
            onLoginRequired(getString(R.string.login_to_invite));
        }
    }

    @Override
    protected void onLoggedIn() {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, InvitePrepareFragment.newInstance()).commitAllowingStateLoss();
    }

    @Override protected void onLoginCanceled() {
        finish();
    }

    @Override protected void onResume() {
        super.onResume();
        // The page params record the invite screen as opened from the account page.
        StatisticsUtil.logEventWithType(this, "app_p_invite", PageParams.invite(this, "app_p_my_account"));
    }

    @Override protected void onPause() {
        super.onPause();
        // The page name must match the one logged in onResume, or the pair will not close.
        LogUtils.onPageEnd(this, "app_p_invite");
    }
}
