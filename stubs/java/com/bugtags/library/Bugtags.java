/* Stand-in for Bugtags (com.bugtags.library:bugtags-lib), which no registry serves. No bug
   reporting service is reached: the calls do nothing. */
package com.bugtags.library;

import android.app.Activity;
import android.view.MotionEvent;

public class Bugtags {
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
    }
}
