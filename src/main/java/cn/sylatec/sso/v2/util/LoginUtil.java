package cn.sylatec.sso.v2.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import cn.sylatec.sso.v2.SSOConfig;

/**
 * Who is logged in, and what the app and the device send with each request. The session is what
 * SSOConfig.saveUser keeps in the SSOConfig.PREFS_NAME preferences; the environment follows the
 * switches that NetChangeActivity writes to the default preferences.
 */
public class LoginUtil {

    /**
     * The app's code on the SSO server, sent as "ac" (the same placeholder the book services
     * send).
     */
    private static final String APP_CODE = "YOUR_APP_AC";

    private LoginUtil() {
    }

    private static SharedPreferences getSession(Context context) {
        return context.getSharedPreferences(SSOConfig.PREFS_NAME, Context.MODE_PRIVATE);
    }

    // ---- session ----

    /**
     * Logged in while a token is kept. A login that still needs completing (tempToken) saves the
     * username but no token.
     */
    public static boolean isLoggedIn(Context context) {
        return !TextUtils.isEmpty(getAuthToken(context));
    }

    /**
     * The account name, empty when nobody has logged in. It is also the user's id: it goes as "u"
     * and as the "username" of activateUser.
     */
    public static String getUsername(Context context) {
        return getSession(context).getString(SSOConfig.KEY_USERNAME, "");
    }

    /**
     * The SSO token, sent as DXY-AUTH-TOKEN and the CASTGC cookie; empty when logged out.
     */
    public static String getAuthToken(Context context) {
        return getSession(context).getString(SSOConfig.KEY_TOKEN, "");
    }

    /**
     * Forgets the user, the token and the app account.
     */
    public static void clearSession(Context context) {
        getSession(context).edit()
                .remove(SSOConfig.KEY_USERNAME)
                .remove(SSOConfig.KEY_TOKEN)
                .remove(SSOConfig.KEY_APP_UID)
                .remove(SSOConfig.KEY_APP_SECRET)
                .apply();
    }

    /**
     * The page the login screen opens on when no one is logged in.
     */
    public static SSOConfig.LoginType getLoginType(Context context) {
        return SSOConfig.LoginType.USER_PHONE;
    }

    /**
     * App login is on once the doctor login has saved an app account (appuid).
     */
    public static boolean isAppLoginEnabled(Context context) {
        return !TextUtils.isEmpty(getAppUid(context));
    }

    public static String getAppUid(Context context) {
        return getSession(context).getString(SSOConfig.KEY_APP_UID, "");
    }

    public static String getAppSecret(Context context) {
        return getSession(context).getString(SSOConfig.KEY_APP_SECRET, "");
    }

    // ---- app and device ----

    /**
     * Sent as "ac" and "app-ac".
     */
    public static String getAppCode(Context context) {
        return APP_CODE;
    }

    /**
     * The machine code, sent as "mc" and "app-mc": the device's ANDROID_ID, empty when it has
     * none.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getOsName() {
        return "android";
    }

    /**
     * The Android release, sent as "vs".
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    /**
     * The model, sent as "hardName".
     */
    public static String getHardwareName() {
        return Build.MODEL;
    }

    /**
     * The versionName of the manifest, sent as "app-version"; empty when the manifest has none.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * The versionCode of the manifest as text, sent as "vc".
     */
    public static String getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    // ---- environment (NetChangeActivity's switch) ----

    /**
     * True after NetChangeActivity switched to the test hosts ("is_test"). The test hosts serve
     * plain http and get full request logging.
     */
    public static boolean isTestEnvironment(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_test", false);
    }

    /**
     * The pre-release hosts: NetChangeActivity writes a base host for test and pre, and none for
     * online, so pre is a base host without "is_test".
     */
    public static boolean isPreEnvironment(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return !prefs.getBoolean("is_test", false)
                && !TextUtils.isEmpty(prefs.getString("sp_base_api", ""));
    }

    /**
     * The online hosts live on the -net domains (e.medsite-net, the auth cookie's domain); the test
     * hosts do not.
     */
    public static boolean useNetDomain(Context context) {
        return !isTestEnvironment(context);
    }
}
