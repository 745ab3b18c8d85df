/*
 * Adds swipe-back support to the base invite screen: the helper is created after the base onCreate
 * and finished in onPostCreate, and view lookups fall back to it.
 */
package cn.sylatec.medtime.activity;

import android.os.Bundle;
import android.view.View;

import cn.sylatec.library.invite.BaseInviteActivity;
import cn.sylatec.medtime.util.EventLogger;

public class InviteActivity extends BaseInviteActivity {

    private me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper swipeBackHelper;

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        // Ids missing from the normal hierarchy are looked up through swipeBackHelper, which
        // exists only once onCreate has built it.
        if (v == null) {
            return swipeBackHelper.findViewById(id);
        } else {
            return v;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 输入激活码事件
        boolean inputCode = getIntent().getBooleanExtra("input_code", false);
        // The redeem click is logged only when the caller set input_code to true.
        if (inputCode) {
            EventLogger.logPageClick(this, "app_e_bindwechat_redeem_invitecode", "");
        }
        super.onCreate(savedInstanceState);

        // 右滑返回
        swipeBackHelper = new me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper(this);
        swipeBackHelper.onActivityCreate();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackHelper.onPostCreate();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
