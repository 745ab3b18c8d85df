/*
 * Scrolls a root view on each global layout so an anchor view stays above the soft keyboard, and
 * scrolls it back to the top once the keyboard closes. Callers register it on the root view's tree
 * observer and remove it when that view goes away.
 */
package cn.sylatec.sso.v2.dialog;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 处理输入框定位问题（当软键盘弹起输入框被遮挡时）
 */
public class KeyboardScrollListener implements ViewTreeObserver.OnGlobalLayoutListener {

    View rootView;  // root view of this activity,external.
    View anchorView;  // focus view, can scroll to visible position automatically.

    public KeyboardScrollListener(View rootView, View anchorView) {
        this.rootView = rootView;
        this.anchorView = anchorView;
    }

    @Override
    public void onGlobalLayout() {
        if (rootView == null || anchorView == null) return;

        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int screenHeight = rootView.getRootView().getHeight();
        // This is the height hidden below the visible frame. Above 200 pixels it counts as an open
        // keyboard; for example, a 1920 screen with a frame bottom of 1100 gives 820.
        int heightDiff = screenHeight - r.bottom;
        if (heightDiff > 200) {
            // keyboard show
            int[] loc = new int[2];
            anchorView.getLocationInWindow(loc);
            // This is how far the anchor's bottom edge sits below the visible frame. For example,
            // an anchor at y 1000 that is 120 tall, with bottom 1100, gives 20, so the view
            // scrolls by 40.
            int delta = loc[1] + anchorView.getHeight() - r.bottom;
            if (delta > 0)
                rootView.scrollBy(0, delta + 20);
        } else {
            // keyboard hide
            rootView.scrollTo(0, 0);
        }
    }
}
