/*
 * Shows the subscribed-specials list only to a logged-in user. onCreate either mounts the list at
 * once or asks for login, and the login callbacks then either mount it or close the screen.
 */
package cn.sylatec.medtime.special.activity;

import android.os.Bundle;

import cn.sylatec.medtime.activity.SwipeBackActivity;
import cn.sylatec.medtime.special.R;
import cn.sylatec.medtime.special.category.SpecialListFragment;
import cn.sylatec.sso.v2.util.LoginUtil;

public class MySpecialActivity extends SwipeBackActivity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (LoginUtil.isLoggedIn(this)) {
            onLoggedIn();
        } else {
            onLoginRequired(getString(R.string.login_to_special));
        }
    }

    /**
     * Replaces the whole content area with a new list fragment; commitAllowingStateLoss lets this
     * run even when the login result arrives after state has been saved.
     */
    @Override protected void onLoggedIn() {
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SpecialListFragment())
                .commitAllowingStateLoss();
    }

    /**
     * Without a login there is nothing to show, so the screen closes.
     */
    @Override protected void onLoginCanceled() {
        finish();
    }
}
