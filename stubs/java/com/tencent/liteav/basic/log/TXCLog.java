/* Stand-in for Tencent LiteAV (com.tencent.liteav:LiteAVSDK_Player), which no registry serves: its
   log helper, writing to android.util.Log. */
package com.tencent.liteav.basic.log;

import android.util.Log;

public class TXCLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
