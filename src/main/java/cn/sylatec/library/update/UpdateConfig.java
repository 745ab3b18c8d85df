/*
 * Holds process-wide update settings in static fields and stores one-way boolean flags in a
 * private SharedPreferences file. The channel comes from setChannel, else from the dxy_app_channel
 * manifest meta-data, else the literal General.
 */
package cn.sylatec.library.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 更新参数配置
 */
public class UpdateConfig {

    /**
     * Caches the channel once found; while it stays empty, getChannel rereads the meta-data on
     * each call.
     */
    private static String channel;
    private static boolean initialized;

    public static boolean autoCheck = true;     // 是否自动开始检测更新
    public static boolean forceCheck;
    private static String sharedPrefsName = "dxy_update_shared_preferences";

    /**
     * 设置渠道号
     */
    public static void setChannel(String channel) {
        UpdateConfig.channel = channel;
    }

    /**
     * 返回设置的渠道号；未设置时读取 meta-data 中的 dxy_app_channel，仍为空则返回 General
     */
    public static String getChannel(Context ctx) {
        // A null result from the meta-data lookup counts as empty here, so it still ends in
        // General.
        if (TextUtils.isEmpty(channel))
            channel = readMetaString(ctx, "dxy_app_channel");
        if (TextUtils.isEmpty(channel)) {
            return "General";
        }
        return channel;
    }

    private static String readMetaString(Context ctx, String key) {
        if (ctx == null) {
            return "";
        } else {
            try {
                PackageManager pm = ctx.getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData == null) {
                    return "";
                }
                // Bundle.getString returns null when the key is absent or its value is not a
                // string, such as a numeric meta-data value.
                return info.metaData.getString(key);
            } catch (PackageManager.NameNotFoundException e) {
                return "";
            }
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * 标记一个持久化开关值
     */
    public static void markFlag(Context ctx, String flagKey) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(sharedPrefsName,
                Context.MODE_PRIVATE).edit();
        // Flags are only ever set to true, and readFlag defaults to false, so a marked flag stays
        // set while the app's stored data remains.
        editor.putBoolean(flagKey, true).apply();
    }

    /**
     * 读取一个持久化开关值
     */
    public static boolean readFlag(Context ctx, String flagKey) {
        SharedPreferences preferences = ctx.getSharedPreferences(sharedPrefsName,
                Context.MODE_PRIVATE);
        return preferences.getBoolean(flagKey, false);
    }
}
