package cn.sylatec.permission.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

/**
 * Readies the request screen of the permission library: it shows nothing of its own, so its
 * window is made transparent over the screen that asked.
 */
public class PermissionHelper {

    public static void prepare(Activity activity, boolean fullScreen) {
        Window window = activity.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setStatusBarColor(Color.TRANSPARENT);
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
