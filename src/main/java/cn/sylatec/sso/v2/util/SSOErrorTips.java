package cn.sylatec.sso.v2.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.util.ToastUtil;

/**
 * The tip line under an input, and the messages of a failed request. An input in error is marked
 * activated (its drawables show the error state).
 */
public class SSOErrorTips {

    public static void showError(Context context, View input, TextView tips, int resId) {
        tips.setVisibility(View.VISIBLE);
        tips.setText(resId);
        tips.setActivated(true);
        input.setActivated(true);
    }

    public static void showTip(Context context, View input, TextView tips, int resId) {
        tips.setVisibility(View.VISIBLE);
        tips.setText(resId);
        tips.setActivated(false);
        input.setActivated(false);
    }

    public static void showMessage(Context context, String message) {
        ToastUtil.showToast(message);
    }

    public static void showDefaultError(Context context) {
        ToastUtil.showToast(R.string.sso_error_network);
    }
}
