/*
 * Writes push messages to the debug log under the DXYPush tag, with no on/off switch.
 */
package cn.sylatec.library.push.log;

import android.util.Log;

/**
 * 推送的日志
 */
public class PushLog {

    private static final String TAG = "DXYPush";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
