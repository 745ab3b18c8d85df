/*
 * Keeps the hybrid resource settings in preferences through PrefsUtils: whether pages load from
 * the App assets or the SDCard copy, the version of each bundle, and a test id. The getters fall
 * back to App and to version 0 when nothing has been stored.
 */
package cn.sylatec.library.hybrid;

import android.content.Context;

import cn.sylatec.library.hybrid.utils.PrefsUtils;

public class HybridConfig {

    public static final String APP = "App";
    public static final String SDCARD = "SDCard";

    /**
     * Held only in memory and never written to preferences; checkUpdate resets it to false, and
     * while it is true getResourceUrl serves files from the test directory.
     */
    public static boolean isTest = false;

    public static void setResourcePath(Context context, String flag) {
        PrefsUtils.putValue(context, "hybrid_resource_path", flag);
    }

    public static String getResourcePath(Context context) {
        return (String) PrefsUtils.getValue(context, "hybrid_resource_path", APP);
    }

    /**
     * app 内置资源包的版本号
     */
    public static void setAppVersion(Context context, int version) {
        PrefsUtils.putValue(context, "hybrid_version_app", version);
    }

    public static int getAppVersion(Context context) {
        return (int) PrefsUtils.getValue(context, "hybrid_version_app", 0);
    }

    /**
     * sdcard 中存储的资源包的版本号
     */
    public static void setSdcardVersion(Context context, int version) {
        PrefsUtils.putValue(context, "hybrid_version_sdcard", version);
    }

    public static int getSdcardVersion(Context context) {
        return (int) PrefsUtils.getValue(context, "hybrid_version_sdcard", 0);
    }

    public static String getTestId(Context context) {
        return (String) PrefsUtils.getValue(context, "hybrid_test_id", "");
    }
}
