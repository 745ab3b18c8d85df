/* Stand-in for the Tencent IM SDK (com.tencent.imsdk:imsdk), whose served AAR needs its native library,
   which does not load on the JVM: an IM inside the process. */
package com.tencent.imsdk.session;

import android.app.ActivityManager;
import android.content.Context;

public class SessionWrapper {
    /** True in the app's own process (no ":name" process is ever started here). */
    public static boolean isMainProcess(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return true;
    }
}
