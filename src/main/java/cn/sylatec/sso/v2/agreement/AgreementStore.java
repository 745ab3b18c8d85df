package cn.sylatec.sso.v2.agreement;

import android.content.Context;

import cn.sylatec.sso.v2.SSOConfig;

/**
 * Remembers that the user agreed to the terms (SSODXYServiceTermsActivity's agree button).
 */
public class AgreementStore {

    public static final String KEY_AGREED = "agreement_agreed";

    public static void markAgreed(Context context) {
        context.getSharedPreferences(SSOConfig.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_AGREED, true)
                .apply();
    }
}
