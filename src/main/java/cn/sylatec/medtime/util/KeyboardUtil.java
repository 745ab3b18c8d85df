package cn.sylatec.medtime.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘：收起键盘，监听键盘高度的变化
 */
public class KeyboardUtil {

    /**
     * 收起 view 所在窗口的软键盘；view 为 null 时什么也不做
     */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 键盘弹出时回调它的高度，收起时回调 0（见 SoftKeyboardWatcher）
     */
    public static void setOnKeyboardChangeListener(Activity activity, final OnKeyboardChangeListener listener) {
        SoftKeyboardWatcher.watch(activity, new SoftKeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShow(int height) {
                listener.onKeyboardChange(height);
            }

            @Override
            public void onKeyboardHide(int height) {
                listener.onKeyboardChange(0);
            }
        });
    }

    public interface OnKeyboardChangeListener {
        /**
         * @param height 键盘的高度，收起时为 0
         */
        void onKeyboardChange(int height);
    }
}
