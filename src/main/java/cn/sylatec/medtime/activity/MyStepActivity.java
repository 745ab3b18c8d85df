/*
 * Shows the user's step screen once logged in: onCreate either goes straight to onLoggedIn or asks
 * BaseActivity for a login with a prompt string, and cancelling that login closes the activity.
 * onLoggedIn starts step counting through StepHelper and puts StepFragment in as the whole content
 * under a tag that onBackPressed looks up, letting the fragment handle back navigation first.
 */
package cn.sylatec.medtime.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.sylatec.library.step.StepHelper;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.fragment.StepFragment;
import cn.sylatec.sso.v2.util.LoginUtil;

/**
 * 我的步数
 */
public class MyStepActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyStepActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (LoginUtil.isLoggedIn(this)) {
            onLoggedIn();
        } else {
            onLoginRequired(getString(R.string.login_to_step));
        }
    }

    @Override
    protected void onLoggedIn() {
        StepHelper.start(this);
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new StepFragment(), "stepFragment")
                .commitAllowingStateLoss();
    }

    @Override
    protected void onLoginCanceled() {
        finish();
    }

    @Override
    public void onBackPressed() {
        StepFragment stepFragment = (StepFragment) getSupportFragmentManager().findFragmentByTag("stepFragment");
        // The lookup is null until onLoggedIn has added the fragment, e.g. while the login prompt
        // is still showing, and then back behaves normally.
        if (null != stepFragment && stepFragment.canGoBack()) {
            stepFragment.goBack();
        } else {
            super.onBackPressed();
        }
    }

}
