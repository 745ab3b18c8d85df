/*
 * Shows custom-layout toasts from the application context. Three static Toasts, one per style, are
 * each inflated and configured on first use and then reused. Later calls only replace the text and
 * call show() again, so gravity, offset and duration stay as set when the Toast was created. The
 * String and resource-id bottom variants share bottomToast, which sits near the screen bottom with
 * a 365-pixel vertical offset.
 */
package cn.sylatec.medtime.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sylatec.medtime.ApplicationHolder;

import cn.sylatec.medtime.R;
@SuppressLint("InflateParams")
@SuppressWarnings("deprecation")
public class ToastUtil {
    /**
     * 用于显示资源的警告信息，一般会在屏幕底端显示
     */
    public static void showToast(int content) {
        // The int is a string resource id, which TextView.setText(int) resolves.
        showBottomResToast(content, 1500);
    }

    /**
     * 用于显示字串的警告信息，一般会在屏幕底端显示
     */
    public static void showToast(String content) {
        showBottomToast(content, 1500);
    }

    /**
     * Shared by both bottom variants, so whichever runs first creates it, and a new message
     * replaces the one on screen.
     */
    private static Toast bottomToast;

    /**
     * 在底端显示警告信息
     */
    private static void showBottomToast(String content, int duration) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // The view is inflated only once. After that, only the text view inside it is updated.
        if (bottomToast == null) {
            View toastView = LayoutInflater.from(ApplicationHolder.getApplication()).inflate(R.layout.view_alert_toast_black, null);
            bottomToast = new Toast(ApplicationHolder.getApplication());
            bottomToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 365);
            bottomToast.setDuration(duration);
            bottomToast.setView(toastView);
        }
        TextView textView = (TextView) bottomToast.getView().findViewById(R.id.toast_alert_txt);
        textView.setText(content);
        bottomToast.show();
    }

    /**
     * Unlike the String variant there is no empty check, so every resource id is shown.
     */
    private static void showBottomResToast(int content, int duration) {
        if (bottomToast == null) {
            View toastView = LayoutInflater.from(ApplicationHolder.getApplication()).inflate(R.layout.view_alert_toast_black, null);
            bottomToast = new Toast(ApplicationHolder.getApplication());
            bottomToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 365);
            bottomToast.setDuration(duration);
            bottomToast.setView(toastView);
        }
        TextView textView = (TextView) bottomToast.getView().findViewById(R.id.toast_alert_txt);
        textView.setText(content);
        bottomToast.show();
    }

    /**
     * Kept separate from bottomToast because it uses a different layout and gravity.
     */
    private static Toast centerToast;

    /**
     * 在中间显示泡泡样式警告信息
     */
    public static void showCenterToast(String content, int duration) {
        // The duration argument takes effect only on the call that creates centerToast. Later
        // calls reuse the first value.
        if (centerToast == null) {
            View toastView = LayoutInflater.from(ApplicationHolder.getApplication()).inflate(R.layout.view_alert_toast_c2c2c2, null);
            centerToast = new Toast(ApplicationHolder.getApplication());
            centerToast.setGravity(Gravity.CENTER, 0, 0);
            centerToast.setDuration(duration);
            centerToast.setView(toastView);
        }
        TextView textView = (TextView) centerToast.getView().findViewById(R.id.toast_alert_txt);
        textView.setText(content);
        centerToast.show();
    }

    private static Toast scoreToast;

    /**
     * 在中间显示分数的警告信息
     */
    public static void showScoreToast(String content, String score) {
        if (scoreToast == null) {
            View toastView = LayoutInflater.from(ApplicationHolder.getApplication()).inflate(R.layout.view_alert_toast_score, null);
            scoreToast = new Toast(ApplicationHolder.getApplication());
            scoreToast.setGravity(Gravity.CENTER, 0, 0);
            // The score toast always uses LENGTH_LONG, and each call sets both the message and the
            // score text.
            scoreToast.setDuration(Toast.LENGTH_LONG);
            scoreToast.setView(toastView);
        }
        TextView textView = (TextView) scoreToast.getView().findViewById(R.id.toast_alert_txt);
        TextView tvScore = (TextView) scoreToast.getView().findViewById(R.id.tv_alert_score);
        textView.setText(content);
        tvScore.setText(score);
        scoreToast.show();
    }
}
