package cn.sylatec.sso.v2;

import android.content.Context;
import android.content.SharedPreferences;

import cn.sylatec.sso.v2.model.RegisterOneBean;
import cn.sylatec.sso.v2.model.SSODoctorUserBean;
import cn.sylatec.sso.v2.model.UserLoginBean;

/**
 * Settings of the login screens, and the store of the session that LoginUtil reads: the login,
 * registration and doctor screens save their reply here.
 */
public class SSOConfig {

    public static final String PREFS_NAME = "sso_user";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_APP_UID = "app_uid";
    public static final String KEY_APP_SECRET = "app_secret";

    /**
     * The two login pages: phone and code, or account and password.
     */
    public enum LoginType {
        USER_PHONE, USER_ACCOUNT
    }

    /**
     * WeChat app id and secret for the doctor WeChat login (placeholders, like the app's other
     * WeChat ids).
     */
    public final String appId = "YOUR_WECHAT_APP_ID";
    public final String appSecret = "YOUR_WECHAT_APP_SECRET";

    private final Context context;

    private SSOConfig(Context context) {
        this.context = context;
    }

    /**
     * A light handle on the given context; everything it keeps is in the preferences.
     */
    public static SSOConfig getInstance(Context context) {
        return new SSOConfig(context);
    }

    /**
     * Phone numbers are mainland numbers (+86), entered without a country code.
     */
    public boolean isShowCountryCode() {
        return false;
    }

    /**
     * Keeps the username even without a token: a login that must still be completed (tempToken)
     * needs it on the completion screen.
     */
    public void saveUser(UserLoginBean bean) {
        saveUser(bean.username, bean.token);
    }

    public void saveUser(RegisterOneBean bean) {
        saveUser(bean.username, bean.token);
    }

    public void saveUser(SSODoctorUserBean bean) {
        getPrefs().edit()
                .putString(KEY_APP_UID, bean.appuid)
                .putString(KEY_APP_SECRET, bean.secret)
                .apply();
    }

    private void saveUser(String username, String token) {
        getPrefs().edit()
                .putString(KEY_USERNAME, username)
                .putString(KEY_TOKEN, token)
                .apply();
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
