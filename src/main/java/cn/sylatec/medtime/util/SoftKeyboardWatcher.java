/*
 * Detects the soft keyboard by checking the window's visible height on every global layout of an
 * activity's decor view. A drop of more than 200 pixels is reported as the keyboard showing, and a
 * rise of more than 200 as it hiding, each with the size of the change. Callers use watch, which
 * registers the observer and attaches the listener.
 */
package cn.sylatec.medtime.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyboardWatcher {

    private KeyboardListener listener;

    public interface KeyboardListener{
        /**
         *
         * @param height 键盘的高度
         */
        void onKeyboardShow(int height);

        /**
         *
         * @param height 键盘的高度
         */
        void onKeyboardHide(int height);
    }

    private View decorView;
    /**
     * Zero means there is no baseline yet. The first layout only records the height.
     */
    int lastVisibleHeight;
    public SoftKeyboardWatcher(Activity activity){
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int visibleHeight = rect.height();
                if( lastVisibleHeight == 0 ){
                    lastVisibleHeight = visibleHeight;
                    return ;
                }
                if(lastVisibleHeight == visibleHeight){
                    return ;
                }
                // Smaller changes are ignored and do not move the baseline. For example, going
                // from 1800 to 1000 reports show(800), going back to 1800 reports hide(800), and
                // going from 1800 to 1750 reports nothing.
                if(lastVisibleHeight - visibleHeight > 200){
                    if( listener != null){
                        listener.onKeyboardShow(lastVisibleHeight - visibleHeight);
                    }
                    lastVisibleHeight = visibleHeight;
                    return ;
                }
                if(visibleHeight - lastVisibleHeight > 200){
                    if( listener != null){
                        listener.onKeyboardHide(visibleHeight - lastVisibleHeight);
                    }
                    lastVisibleHeight = visibleHeight;
                    return ;
                }

            }
        });

    }

    private void setListener(KeyboardListener listener){
        this.listener = listener;
    }

    public static void watch(Activity activity, KeyboardListener listener){
        new SoftKeyboardWatcher(activity).setListener(listener);
    }
}
