package cn.sylatec.medtime.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 封装关于Toast的操作
 *
 */
public class ToastUtils2 {


    /**
     * 显示toast
     *
     * @param context  {@link Context}
     * @param resResId 要显示的资源
     */
    public static void showToast(Context context, int resResId) {
        // A null context shows nothing. The resource id is resolved to text before delegating.
        if (context != null) {
            showToastMessage(context, context.getString(resResId));
        }
    }

    /**
     * 显示toast
     *
     * @param context {@link Context}
     * @param msg     要显示的message
     */
    public static void showToastMessage(Context context, String msg) {
        if (context != null) {
            // The message variants differ only in which helper they call. All of them use the
            // short duration.
            es.dmoral.toasty.Toasty.error(context, msg, Toast.LENGTH_SHORT, false).show();
        }
    }

    /**
     * 显示styled toast
     *
     * @param context  {@link Context}
     * @param resResId 要显示的资源
     */
    public static void showStyledToast(Context context, int resResId) {
        if (context != null) {
            showStyledToastMessage(context, context.getString(resResId));
        }
    }

    /**
     * 显示styled toast
     *
     * @param context {@link Context}
     * @param msg     要显示的message
     */
    public static void showStyledToastMessage(Context context, String msg) {
        if (context != null) {
            // Like the other message variants, this passes the extra false argument. Only the
            // plain variant omits it.
            es.dmoral.toasty.Toasty.success(context, msg, Toast.LENGTH_SHORT, false).show();
        }
    }

    /**
     * 显示toast
     *
     * @param context  {@link Context}
     * @param resResId 要显示的资源
     */
    public static void showCenteredToast(Context context, int resResId) {
        if (context != null) {
            showCenteredToastMessage(context, context.getString(resResId));
        }
    }

    /**
     * 显示toast
     *
     * @param context {@link Context}
     * @param msg     要显示的message
     */
    public static void showCenteredToastMessage(Context context, String msg) {
        if (context != null) {
            // The centered variant calls the same helper name as the plain one, but with four
            // arguments.
            es.dmoral.toasty.Toasty.warning(context, msg, Toast.LENGTH_SHORT, false).show();
        }
    }


    /**
     * 显示toast
     *
     * @param context  {@link Context}
     * @param resResId 要显示的资源
     */
    public static void showPlainToast(Context context, int resResId) {
        if (context != null) {
            showPlainToastMessage(context, context.getString(resResId));
        }
    }

    /**
     * 显示toast
     *
     * @param context {@link Context}
     * @param msg     要显示的message
     */
    public static void showPlainToastMessage(Context context, String msg) {
        if (context != null) {
            // Only this variant calls the three-argument form.
            es.dmoral.toasty.Toasty.normal(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
