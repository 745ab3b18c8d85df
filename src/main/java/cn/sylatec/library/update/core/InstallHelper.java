/*
 * Launches the system package installer for a downloaded APK. installApk first records the running
 * version name through UpdatePrefs, then starts the intent built by createInstallIntent. Above API
 * 23 the file is exposed through a FileProvider content URI with a read grant; otherwise it is
 * passed as a plain file URI after a chmod attempt.
 */
package cn.sylatec.library.update.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;

public class InstallHelper {

    public static void installApk(Context context, File file) {
        // Saved before launching so that a later version check can report this build as
        // prev_version.
        UpdatePrefs.saveOldVersion(context);
        Intent intent = createInstallIntent(context, file);
        context.startActivity(intent);
    }

    public static Intent createInstallIntent(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT > 23) {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".update.provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(fileToUri(file), "application/vnd.android.package-archive");
        }
        return intent;
    }

    private static Uri fileToUri(File file) {
        String path = file.toString();
        UpdateLog.logDebug(path);
        // 修改file权限 (chmod 644)
        try {
            // Mode 644 lets other processes read the file, which the installer needs when it gets
            // a plain file URI.
            String[] command = {"chmod", "644", path};
            ProcessBuilder builder = new ProcessBuilder(command);
            builder.start();
        } catch (IOException ignored) {
        }
        Uri uri = Uri.fromFile(file);
        UpdateLog.logDebug(uri.toString());
        return uri;
    }
}
