/*
 * Hosts the first step of three phone flows in one activity: registration, password reset and
 * completing a phone number. Each static starter puts an int "from" code (0, 1 or 2) on the
 * intent. onCreate reads that code, sets the title from it and puts the matching fragment into the
 * container. Only the complete-phone case also carries a temp token, which is passed on to its
 * fragment.
 */
package cn.sylatec.sso.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.tracking.PageTracker;
import cn.sylatec.sso.v2.fragment.CompletePhoneFragment;
import cn.sylatec.sso.v2.fragment.RegisterFragment;
import cn.sylatec.sso.v2.fragment.ResetPwdFragment;

/**
 * 手机注册、找回密码、完善手机号的第一步
 */

public class SSOPhoneS1Activity extends SSOBaseActivity {

    public static void startRegister(Context context) {
        Intent intent = new Intent(context, SSOPhoneS1Activity.class);
        intent.putExtra("from", 0);
        context.startActivity(intent);
    }

    public static void startResetPwd(Context context) {
        Intent intent = new Intent(context, SSOPhoneS1Activity.class);
        intent.putExtra("from", 1);
        context.startActivity(intent);
    }

    public static void startCompletePhone(Context context, String tempToken) {
        Intent intent = new Intent(context, SSOPhoneS1Activity.class);
        intent.putExtra("from", 2);
        intent.putExtra("tempToken", tempToken);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sso_fragment_container);

        // A missing extra defaults to 0, so an intent built without a starter opens registration.
        int type = getIntent().getIntExtra("from", 0);
        setTitleByFrom(type);
        // The fragment is replaced on every create, including a recreation with saved state, so a
        // restored fragment gives way to a new instance.
        showFragment(type);

        // The same page path is tracked whichever of the three flows was chosen.
        PageTracker.trackPage(this, "/api/reg2/phone/s1");
    }

    private void showFragment(int from) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, createFragment(from))
                .commit();
    }

    /**
     * A code outside 0–2 matches no case and leaves the title unchanged.
     */
    private void setTitleByFrom(int from) {
        switch (from) {
            case 0:
                getTitleView().setText(R.string.sso_register_title);
                setTitle(R.string.sso_register_title);
                break;
            case 1:
                getTitleView().setText(R.string.sso_title_reset_pwd);
                setTitle(R.string.sso_title_reset_pwd);
                break;
            case 2:
                getTitleView().setText(R.string.sso_title_complete_phone);
                setTitle(R.string.sso_title_complete_phone);
                break;
        }
    }

    /**
     * A code outside 0–2 matches no case, so f stays null and null is returned.
     */
    private Fragment createFragment(int from) {
        Fragment f = null;
        switch (from) {
            case 0:
                f = RegisterFragment.newInstance();
                break;
            case 1:
                f = ResetPwdFragment.newInstance();
                break;
            case 2:
                f = CompletePhoneFragment
                        .newInstance(getIntent().getStringExtra("tempToken"));
                break;
        }
        return f;
    }


}
