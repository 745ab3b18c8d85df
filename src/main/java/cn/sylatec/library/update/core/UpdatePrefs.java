/*
 * Stores and reads the app version name recorded just before an APK install, kept in the private
 * dxy_update preferences, and derives the update_type value sent with each version check. An empty
 * stored value means no install has been launched through this code.
 */
package cn.sylatec.library.update.core;

import android.content.Context;
import android.text.TextUtils;

import cn.sylatec.library.update.UpdateConfig;
import cn.sylatec.sso.v2.util.LoginUtil;

public class UpdatePrefs {

    public static void saveOldVersion(Context context) {
        context.getSharedPreferences("dxy_update", Context.MODE_PRIVATE).edit()
            .putString("dxy_update_old_version", LoginUtil.getVersionName(context)).apply();
    }

    public static String getOldVersion(Context context) {
        return context.getSharedPreferences("dxy_update", Context.MODE_PRIVATE)
                .getString("dxy_update_old_version", "");
    }

    public static String getOldVersionOrUnknown(Context context) {
        String oldVersion = getOldVersion(context);
        if (TextUtils.isEmpty(oldVersion)) {
            return "unknown";
        }
        return oldVersion;
    }

    /**
     * For an automatic check when the config is not initialized, no saved version and no login
     * give install, while a login or a saved version gives update; a manual check always gives
     * manual.
     */
    public static String getUpdateType(Context context, boolean isManualUpdate) {
        String updateType = "install";
        if (isManualUpdate) {
            updateType = "manual";
        } else {
            if (UpdateConfig.isInitialized()) {
                updateType = "update";
            } else {
                String prevVersion = getOldVersion(context);
                if (TextUtils.isEmpty(prevVersion)) {
                    //是安装还是登录导致的调用
                    if (LoginUtil.isLoggedIn(context)) {
                        updateType = "update";
                    }
                } else {
                    updateType = "update";
                }
            }
        }
        return updateType;
    }
}
