/*
 * Shows the user's disease list once logged in, and otherwise asks for login and closes if it is
 * cancelled. Each screen replaces the whole content area, so only one disease fragment is shown at
 * a time.
 */
package cn.sylatec.medtime.activity;

import android.os.Bundle;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.fragment.DiseaseRecommendFragment;
import cn.sylatec.medtime.fragment.MyDiseaseFragment;
import cn.sylatec.sso.v2.util.LoginUtil;

public class MyDiseaseActivity extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (LoginUtil.isLoggedIn(this)) {
            onLoggedIn();
        } else {
            onLoginRequired(getString(R.string.login_to_disease));
        }
    }

    @Override
    protected void onLoggedIn() {
        showDiseases();
    }

    /**
     * Replaces the user's list with the recommendation fragment in android.R.id.content.
     */
    public void showRecommendDiseases() {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new DiseaseRecommendFragment()).commitAllowingStateLoss();
    }

    private void showDiseases() {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new MyDiseaseFragment()).commitAllowingStateLoss();
    }

    @Override protected void onLoginCanceled() {
        finish();
    }
}
