package cn.sylatec.library.gpush;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Push registration and the user's push switch. BaseActivity registers the device after a login;
 * the push settings screen turns pushes on and off. A BaseGPushReceiver shows a message only when
 * the device is registered and pushes are on.
 */
public class GPushHelper {

    private static final String PREFS_NAME = "gpush";
    private static final String KEY_REGISTERED = "registered";
    private static final String KEY_PUSH_ENABLED = "push_enabled";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void register(Context context) {
        prefs(context).edit().putBoolean(KEY_REGISTERED, true).apply();
    }

    public static boolean isRegistered(Context context) {
        return prefs(context).getBoolean(KEY_REGISTERED, false);
    }

    /**
     * Pushes are on until the user turns them off.
     */
    public static boolean isPushEnabled(Context context) {
        return prefs(context).getBoolean(KEY_PUSH_ENABLED, true);
    }

    public static void enablePush(Context context) {
        prefs(context).edit().putBoolean(KEY_PUSH_ENABLED, true).apply();
    }

    public static void disablePush(Context context) {
        prefs(context).edit().putBoolean(KEY_PUSH_ENABLED, false).apply();
    }
}
