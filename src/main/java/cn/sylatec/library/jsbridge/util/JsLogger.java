/*
 * Bridge debug logging: a message reaches the device log only while JsBridgeHelper.debugEnabled is
 * true, checked on every call.
 */
package cn.sylatec.library.jsbridge.util;

import android.util.Log;

import cn.sylatec.library.jsbridge.JsBridgeHelper;

/**
 * H5 桥接的日志，只在 JsBridgeHelper.initialize 打开调试时输出
 */
public class JsLogger {

    private static final String TAG = "JsBridge";

    public static void log(String message) {
        if (JsBridgeHelper.debugEnabled) {
            Log.d(TAG, message);
        }
    }
}
