/*
 * Hosts the second step of the same three phone flows, using the same "from" codes as step 1. Each
 * starter packs the extras its flow needs. onCreate sets the title from "from" on every create.
 * Only on a fresh start does it build the matching step fragment from the extras. On recreation
 * the fragment restored by the fragment manager is kept, so no new fragment is built.
 */
package cn.sylatec.sso.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.sylatec.medtime.R;
import cn.sylatec.sso.v2.fragment.CompletePhoneStepFragment;
import cn.sylatec.sso.v2.fragment.PhoneStepFragment;
import cn.sylatec.sso.v2.fragment.RegisterStepFragment;
import cn.sylatec.sso.v2.fragment.ResetPwdStepFragment;

/**
 * 手机注册、找回密码、完善手机号的第二步
 */

public class SSOPhoneS2Activity extends SSOBaseActivity {

    /**
     * The "from" codes are the same as in SSOPhoneS1Activity. The register step carries
     * "phoneLongCode" instead of "username"; it and the complete step carry the country code that
     * step 1 sent the code with.
     */
    public static void startResetPwd(Context context, String username, String phone) {
        // Reset carries only the account name and phone, with no country code or token.
        Intent intent = new Intent(context, SSOPhoneS2Activity.class);
        intent.putExtra("from", 1);
        intent.putExtra("username", username);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    public static void startCompletePhone(Context context, String username, String phone,
                                          String tempToken, int countryCode) {
        Intent intent = new Intent(context, SSOPhoneS2Activity.class);
        intent.putExtra("from", 2);
        intent.putExtra("username", username);
        intent.putExtra("phone", phone);
        intent.putExtra("tempToken", tempToken);
        // Stored as an int; createFragment reads it back with 86 as the default when it is absent.
        intent.putExtra("countryCode", countryCode);
        context.startActivity(intent);
    }

    public static void startRegister(Context context, String phone, String phoneLongCode, int countryCode) {
        Intent intent = new Intent(context, SSOPhoneS2Activity.class);
        intent.putExtra("from", 0);
        intent.putExtra("phone", phone);
        intent.putExtra("phoneLongCode", phoneLongCode);
        intent.putExtra("countryCode", countryCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sso_fragment_container);

        // A missing "from" defaults to 0, which selects the register title and fragment.
        int type = getIntent().getIntExtra("from", 0);
        setTitleByFrom(type);

        // A recreated screen keeps its restored step, with the code token of the last send.
        if (savedInstanceState != null) {
            return;
        }
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, createFragment(type))
                .commit();
    }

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

    private Fragment createFragment(int from) {
        // Typed as PhoneStepFragment, which every branch's fragment must extend for the assignment
        // to compile; it is returned as a plain Fragment.
        PhoneStepFragment f = null;
        final String phone = getIntent().getStringExtra("phone");
        // Read once for every branch; a register intent has no "username", so this stays null but
        // no branch that uses it runs.
        final String username = getIntent().getStringExtra("username");
        switch (from) {
            case 0:
                f = RegisterStepFragment
                        .newInstance(phone, getIntent().getStringExtra("phoneLongCode"), getIntent().getIntExtra("countryCode", 86));
                break;
            case 1:
                // Reset takes neither a country code nor a token.
                f = ResetPwdStepFragment.newInstance(username, phone);
                break;
            case 2:
                f = CompletePhoneStepFragment
                        .newInstance(username, phone, getIntent().getStringExtra("tempToken"), getIntent().getIntExtra("countryCode", 86));
                break;
        }
        // A code outside 0–2 matches no case and null is returned.
        return f;
    }

}
