/*
 * Writes update-checker messages to the debug log under one tag, but only while
 * UpdateConfig.forceCheck is set; warnings also go out at debug level.
 */
package cn.sylatec.library.update.core;

import android.util.Log;

import cn.sylatec.library.update.UpdateConfig;

public class UpdateLog {

    public static void logDebug(String message) {
        if (UpdateConfig.forceCheck) {
            Log.d("DXYUpdateChecker", message);
        }
    }

    public static void logWarning(String message) {
        if (UpdateConfig.forceCheck) {
            Log.d("DXYUpdateChecker", message);
        }
    }
}
