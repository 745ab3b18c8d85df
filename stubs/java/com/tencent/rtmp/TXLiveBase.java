/* Stand-in for Tencent LiteAV (com.tencent.liteav:LiteAVSDK_Player), which no registry serves: the
   global log switches this app sets. */
package com.tencent.rtmp;

public class TXLiveBase {
    private static boolean consoleEnabled;
    private static int logLevel;

    public static void setConsoleEnabled(boolean enabled) {
        consoleEnabled = enabled;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
