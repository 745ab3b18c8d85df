/*
 * Shows the update prompt and starts the APK download. showUpdateDialog returns silently unless it
 * is given a live Activity and, for a prompt that is not forced, a version the user has not
 * ignored. Its three buttons download now, defer to a notification, or mark the version as
 * ignored. startDownload hands both URLs and the isAspirin flag to DownloadService as intent
 * extras.
 */
package cn.sylatec.library.update.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import cn.sylatec.library.update.DownloadService;
import cn.sylatec.library.update.R;
import cn.sylatec.library.update.UpdateConfig;
import cn.sylatec.library.update.core.DownloadNotifier;
import cn.sylatec.library.update.core.UpdateLog;
import cn.sylatec.library.update.model.DXYUpdateBean;

public class UpdateDialogs {

    public static void showUpdateDialog(final Context context,
                                        final boolean isAspirin,
                                        final boolean force,
                                        DXYUpdateBean update) {
        // An AlertDialog needs an Activity window, so an application context or a finishing
        // Activity makes the prompt skip instead of failing in show.
        if (!canShowDialog(context)) {
            return;
        }
        final String message = update.message;
        final String version = update.version;
        final String channelUrl = update.channel_url;
        final String defaultUrl = update.default_url;
        // force bypasses the flag set by the Ignore button, so a forced prompt still appears for
        // an ignored version.
        if (!force && UpdateConfig.readFlag(context, version)) {
            UpdateLog.logDebug("ignore this version : " + version);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DXYUpdateDialogTheme);
        builder.setTitle(context.getString(R.string.dxy_app_update_dialog_title, version))
                .setMessage(message)
                .setPositiveButton(R.string.dxy_app_update_btn_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startDownload(context, isAspirin, channelUrl, defaultUrl);
                    }
                })
                .setNeutralButton(R.string.dxy_app_update_btn_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new DownloadNotifier(context).showNotification(true, channelUrl, defaultUrl);
                        // Later clears UpdateConfig.autoCheck and posts a notification carrying
                        // both download URLs.
                        UpdateConfig.autoCheck = false;
                    }
                })
                .setNegativeButton(R.string.dxy_app_update_btn_ignore, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UpdateConfig.markFlag(context, version);
                    }
                })
                .setCancelable(false)
                .show();
    }

    private static boolean canShowDialog(Context context) {
        return context instanceof Activity && !((Activity) context).isFinishing();
    }

    public static void startDownload(Context context, boolean isAspirin, String channelUrl, String defaultUrl) {
        // Both URLs are required; if either is null or empty, only a warning is logged and no
        // download starts.
        if (TextUtils.isEmpty(channelUrl) || TextUtils.isEmpty(defaultUrl)) {
            UpdateLog.logWarning("channel url or default url is null");
            return;
        }
        // The application context keeps the service intent independent of the dialog's Activity.
        Intent intent = new Intent(context.getApplicationContext(), DownloadService.class);
        intent.putExtra("is_aspirin", isAspirin);
        intent.putExtra("channel_url", channelUrl);
        intent.putExtra("default_url", defaultUrl);
        context.startService(intent);
    }
}
