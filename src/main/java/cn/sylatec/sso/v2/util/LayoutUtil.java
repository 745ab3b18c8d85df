package cn.sylatec.sso.v2.util;

import android.view.View;

import cn.sylatec.sso.v2.dialog.KeyboardScrollListener;

/**
 * Keeps a screen's button above the soft keyboard.
 */
public class LayoutUtil {

    /**
     * Scrolls main so that anchor stays visible while the keyboard is shown
     * (KeyboardScrollListener). Null views are skipped.
     */
    public static void adjustLayout(View main, View anchor) {
        if (main == null || anchor == null) {
            return;
        }
        main.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardScrollListener(main, anchor));
    }
}
