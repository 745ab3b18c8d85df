/*
 * Downloads one file per intent into the application's download directory and can show progress in
 * a notification. onHandleIntent reads the URL, file name and show_notify extras, sets up the
 * notification fields, checks that the target path stays inside the download directory, and then
 * streams the HTTP body to disk. As the download moves on it calls updateProgress, then either
 * showDownloadComplete or showDownloadError. All three helpers post under the same notification
 * id, so each one replaces the one before. The notification fields are reset at the start of every
 * intent, and IntentService handles intents one at a time on its worker thread.
 */
package cn.sylatec.medtime.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import cn.sylatec.medtime.MyApplication;
import cn.sylatec.medtime.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends IntentService {

    /**
     * This and the three fields below are set fresh by onHandleIntent for each intent and read by
     * the notification helpers. They only hold state for the download in progress.
     */
    private NotificationManager notificationManager;

    private NotificationCompat.Builder notificationBuilder;

    private int notificationId;

    /**
     * When this is false, every notification helper returns at once and the download runs with no
     * UI.
     */
    private boolean showNotify;

    public DownloadService() {
        super("DownloadService");
    }

    /**
     * Canonical paths resolve ".." and symbolic links, so a name like "../x" is judged by where it
     * really lands. The separator added at the end stops "/data/dl" from also matching
     * "/data/dl2/file".
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        if(!dirPath.endsWith(File.separator)) {
            dirPath += File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * Draws a determinate bar out of 100. FLAG_NO_CLEAR stops the user from swiping it away while
     * the download runs. The PendingIntent wraps an empty Intent, so tapping the notification does
     * nothing.
     */
    private void updateProgress(int progress) {
        if(showNotify) {
            notificationBuilder.setContentText(getString(R.string.download_progress_summary, progress))
                .setProgress(100, progress, false);

            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);

            notificationBuilder.setContentIntent(pendingIntent);

            Notification notification = notificationBuilder.build();
            notification.flags = Notification.FLAG_NO_CLEAR;
            notificationManager.notify(notificationId, notification);
        }
    }

    /**
     * setProgress(0, 0, false) removes the bar. Tapping the notification opens the saved file with
     * ACTION_VIEW as application/pdf, whatever the file really holds. FLAG_AUTO_CANCEL dismisses
     * the notification after the tap.
     */
    private void showDownloadComplete(File file) {
        if(showNotify) {
            notificationBuilder.setContentText(getString(R.string.download_complete))
                .setProgress(0, 0, false);

            notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done);

            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/pdf");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

            notificationBuilder.setContentIntent(pendingIntent);

            Notification notification = notificationBuilder.build();
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(notificationId, notification);
        }
    }

    /**
     * Uses the same id as the progress notification, so the error replaces the progress bar rather
     * than adding a second notification.
     */
    private void showDownloadError(String errorMessage) {
        if(showNotify) {
            notificationBuilder.setContentText(errorMessage)
                .setProgress(0, 0, false);

            notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done);

            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);

            notificationBuilder.setContentIntent(pendingIntent);

            Notification notification = notificationBuilder.build();
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(notificationId, notification);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        //download file

        InputStream is = null;
        FileOutputStream fos = null;

        String downloadUrl = intent.getStringExtra("download_url");
        String fileName = intent.getStringExtra("file_name");
        // The default is false, so an intent without this extra downloads silently.
        showNotify = intent.getBooleanExtra("show_notify", false);

        notificationManager
            = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationBuilder = new NotificationCompat.Builder(this);
        // A random number from 0 to 99. Downloads queued one after another can therefore land on
        // the same id and overwrite each other's notification.
        notificationId = (int) (Math.random() * 100);

        notificationBuilder.setContentTitle(fileName)
            .setSmallIcon(android.R.drawable.stat_sys_download);

        //show 0
        updateProgress(0);

        String downloadDir = MyApplication.getInstance().getDownloadDir();
        File file = new File(downloadDir + File.separator + fileName);

        try {
            // Runs before any network access, so a file name that escapes the directory fails with
            // no request sent and no file written. The IOException thrown here ends up in the
            // generic error catch.
            if(!isInsideDir(new File(downloadDir + File.separator), file)) {
                throw new IOException("File name resolves outside the download directory");
            }

            URL url = new URL(downloadUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setDoOutput(false);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.connect();

            // getContentLength returns -1 when the server sends no length. The percentage logic
            // below handles that case.
            long fileLength = connection.getContentLength();
            long totalData = 0;

            //get inputstream
            is = connection.getInputStream();
            // For 4xx answers, getInputStream usually throws first. A 404 raises
            // FileNotFoundException, which gets the "file not found" message. Other non-200
            // answers are caught here.
            if(connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("unexpected response code " + connection.getResponseCode());
            }
            // Opened only after the status check, so a failed request never creates or truncates
            // the target file.
            fos = new FileOutputStream(file);

            byte[] buffer = new byte[10240];
            int percent = 0;
            int len = 0;
            while((len = is.read(buffer)) != -1) {
                totalData += len;

                fos.write(buffer, 0, len);

                //update notification progress
                int totalPercent = fileLength > 0 ? (int) (totalData * 100 / fileLength) : percent;

                // A notification goes out only when the whole-number percent changes, so a large
                // file sends at most about 100 updates.
                if(totalPercent != percent) {
                    updateProgress(totalPercent);
                }

                percent = totalPercent;
            }
            //show complete
            showDownloadComplete(file);
        } catch (FileNotFoundException e) {
            //can't find file error
            showDownloadError(getString(R.string.error_download_file_not_found));
        } catch(Exception e) {
            //other error
            showDownloadError(getString(R.string.error_download));
        } finally {
            // Both streams are closed on every path. Errors on close are ignored because the
            // outcome has already been reported.
            if(fos != null) {
                try {
                    fos.close();
                } catch (IOException e) { }
            }
            if(is != null) {
                try {
                    is.close();
                } catch (IOException e) { }
            }
        }
    }
}
