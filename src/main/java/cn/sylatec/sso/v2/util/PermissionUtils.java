package cn.sylatec.sso.v2.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import cn.sylatec.medtime.util.ToastUtil;

/**
 * Runtime permissions of the account screens.
 */
public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when every result is a grant; an empty result (a cancelled request) is none.
     */
    public static boolean isGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tells why the permission is asked for.
     */
    public static void showPermissionRationale(Activity activity, int resId) {
        ToastUtil.showToast(resId);
    }
}
