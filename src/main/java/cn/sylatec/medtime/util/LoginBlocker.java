/*
 * Two login guards with opposite return meanings. blockWithMessage returns true when the user is
 * not logged in and starts login with a message. blockWithPrompt returns true when the user is
 * logged in, and otherwise starts login.
 */
package cn.sylatec.medtime.util;

import android.app.Activity;
import android.content.Context;

import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.sso.v2.util.LoginUtil;

public class LoginBlocker {
    /**
     * 用于在Activity里面阻止未登录操作
     * return 未登录
     */
    public static boolean blockWithMessage(Activity activity, String message) {
        if (!LoginUtil.isLoggedIn(activity)) {
            // The activity must be a BaseActivity, or this cast throws ClassCastException.
            BaseActivity ctx = (BaseActivity) activity;
            if (ctx != null) {
                ctx.loginFromSource(message);
            }
            return true;
        }

        return false;
    }

    /**
     * 用于在Fragment里面阻止未登录操作
     * return 已登录
     */
    public static boolean blockWithPrompt(Context context) {
        if (!LoginUtil.isLoggedIn(context) && context instanceof BaseActivity) {
            ((BaseActivity) context).startLogin();
            return false;
        }
        return true;
    }
}
