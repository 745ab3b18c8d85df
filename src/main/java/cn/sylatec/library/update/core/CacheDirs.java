/*
 * Returns the app's system cache directory, logging a warning when the platform reports none; the
 * caller still receives null in that case.
 */
package cn.sylatec.library.update.core;

import android.content.Context;

import java.io.File;

public final class CacheDirs {

    public static File getCacheDirectory(Context context) {
        File dir = context.getCacheDir();
        if (dir == null) {
            String errorMessage = "Can't define system cache directory! The app should be re-installed.";
            UpdateLog.logWarning(errorMessage);
        }
        return dir;
    }

}
