package cn.sylatec.medtime;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

/**
 * Starts the analytics SDK in two steps, as the privacy terms ask: StartupActivity pre-initialises
 * Umeng (it keeps the key and channel but collects and sends nothing) and tells whether the user
 * has yet to agree to the terms; MainActivity then starts the libraries, but only once the user
 * has agreed.
 */
public class AppInitializer {
    // Umeng app key and channel (placeholders, like the app's other SDK ids)
    private static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
    private static final String UMENG_CHANNEL = "medtime";

    /**
     * True until StartupActivity reports that the user agreed to the privacy terms.
     */
    private static boolean privacyPending = true;

    public static void initUmeng(Context context) {
        UMConfigure.preInit(context.getApplicationContext(), UMENG_APP_KEY, UMENG_CHANNEL);
    }

    /**
     * @param pending true while the user has not agreed to the privacy terms
     */
    public static void setPrivacy(boolean pending) {
        privacyPending = pending;
    }

    /**
     * Does nothing while the privacy terms are pending; the libraries then start on the next
     * launch after the user agreed.
     */
    public static void initLibraries(Context context) {
        if (privacyPending) {
            return;
        }
        UMConfigure.init(context.getApplicationContext(), UMENG_APP_KEY, UMENG_CHANNEL,
                UMConfigure.DEVICE_TYPE_PHONE, null);
    }
}
