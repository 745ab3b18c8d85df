/*
 * Posts app-update notifications on one low-importance channel, which the constructor creates on
 * API 26 and later. notifyProgress redraws the download bar, and at 100 it becomes a dismissible
 * notice that opens the installer for apkFile. showNotification posts a reminder that broadcasts
 * to VersionUpdateReceiver when tapped. Both use the same notification id, so each post replaces
 * whatever the other showed.
 */
package cn.sylatec.library.update.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.io.File;

import cn.sylatec.library.update.R;
import cn.sylatec.library.update.VersionUpdateReceiver;

/**
 * The notifications of an app update: the download's progress, which opens the installer once the
 * APK is whole, and the "update later" reminder, which starts the download when tapped.
 */
public class DownloadNotifier {

    private static final String CHANNEL = "dxy_app_update";
    private static final int ID = 0x7d1;

    private final Context context;
    private final NotificationManager manager;

    public DownloadNotifier(Context context) {
        // The application context is kept so the notifier and its pending intents don't hold an
        // activity.
        this.context = context.getApplicationContext();
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; creating one whose id already exists doesn't add a
        // second one, so each new notifier can do this again.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    this.context.getString(R.string.dxy_app_update_notify_channel), NotificationManager.IMPORTANCE_LOW));
        }
    }

    public void notifyProgress(int progress, File apkFile) {
        // The notification stays ongoing below 100 so it can't be swiped away mid-download; for
        // example, progress 40 shows 40 of 100.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getString(R.string.dxy_app_update_notify_downloading))
                .setProgress(100, progress, false)
                .setOngoing(progress < 100);
        // At 100 or above, tapping opens the installer intent, and auto-cancel removes the notice.
        if (progress >= 100) {
            builder.setContentText(context.getString(R.string.dxy_app_update_notify_install))
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(context, 0,
                            InstallHelper.createInstallIntent(context, apkFile), PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(ID, builder.build());
    }

    public void showNotification(boolean isAspirinUpdate, String channelUrl, String defaultUrl) {
        // FLAG_UPDATE_CURRENT makes a later reminder replace the extras of the earlier pending
        // intent with request code 0, so the tap carries the newest URLs.
        PendingIntent download = PendingIntent.getBroadcast(context, 0,
                VersionUpdateReceiver.createIntent(context, isAspirinUpdate, channelUrl, defaultUrl),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getString(R.string.dxy_app_update_notify_later))
                .setAutoCancel(true)
                .setContentIntent(download)
                .build();
        manager.notify(ID, notification);
    }
}
