package cn.sylatec.library.basesdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.sylatec.sso.v2.util.LoginUtil;

/**
 * What the SDK libraries tell about the app they run in. The device and version values that the
 * requests send come from LoginUtil.
 */
public class AppInfoUtils {

    /**
     * The manifest meta-data that names the channel the app was published through.
     */
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";

    /**
     * The app's short name: the last part of its package, "medtime" for cn.sylatec.medtime.
     */
    public static String getAppName(Context context) {
        String packageName = context.getPackageName();
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }

    /**
     * The channel from the manifest's meta-data, or "" when the manifest names none.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object channel = metaData == null ? null : metaData.get(CHANNEL_KEY);
            return channel == null ? "" : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Appended to a WebView's own user agent, so the pages can tell the app and its version, e.g.
     * " medtime/7.6.0". It starts with a space.
     */
    public static String getUserAgentSuffix(Context context) {
        return " " + getAppName(context) + "/" + LoginUtil.getVersionName(context);
    }
}
