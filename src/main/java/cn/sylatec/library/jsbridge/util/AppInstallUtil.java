/*
 * Answers H5 queries about whether another app is installed. It maps a short app name to a package
 * through the static table, then asks the PackageManager for that package.
 */
package cn.sylatec.library.jsbridge.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * H5 查询的 app 是否已安装：appName 为下面登记的名字
 */
public class AppInstallUtil {

    /**
     * Maps each short name to a package name; only the names listed here can be queried, and
     * isSupported reports which ones those are.
     */
    private static final Map<String, String> PACKAGES = new HashMap<>();

    static {
        PACKAGES.put("medtime", "cn.sylatec.medtime");
        PACKAGES.put("dxyer", "cn.sylatec.idxyer");
        PACKAGES.put("drugs", "cn.sylatec.medicinehelper");
        PACKAGES.put("aspirin", "cn.sylatec.android.aspirin");
        PACKAGES.put("weixin", "com.tencent.mm");
    }

    /**
     * 是否支持查询这个 app
     */
    public static boolean isSupported(String appName) {
        return PACKAGES.containsKey(appName);
    }

    public static boolean isInstalled(Context context, String appName) {
        String packageName = PACKAGES.get(appName);
        // An unregistered name reads as not installed, so callers need isSupported to tell the two
        // cases apart.
        if (packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
