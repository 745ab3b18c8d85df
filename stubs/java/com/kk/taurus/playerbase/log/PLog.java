/* Stand-in for PlayerBase (com.kk.taurus.playerbase, a modified fork), which no registry serves: its log,
   writing to android.util.Log. */
package com.kk.taurus.playerbase.log;

import android.util.Log;

public class PLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
