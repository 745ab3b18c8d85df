/*
 * Shows the user's task list after login and closes the screen if login is cancelled. The action
 * bar is hidden in either case.
 */
package cn.sylatec.medtime.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.fragment.MyTaskFragment;
import cn.sylatec.sso.v2.util.LoginUtil;

public class MyTaskActivity extends SwipeBackActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyTaskActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (LoginUtil.isLoggedIn(this)) {
            onLoggedIn();
        } else {
            onLoginRequired(getString(R.string.login_to_task));
        }
        // This runs on both the logged-in and the login-required path, after the login check.
        getSupportActionBar().hide();
    }

    @Override
    protected void onLoggedIn() {
        // Replaces android.R.id.content, so the task fragment fills the screen.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, MyTaskFragment.newInstance()).commitAllowingStateLoss();
    }

    @Override protected void onLoginCanceled() {
        finish();
    }
}
