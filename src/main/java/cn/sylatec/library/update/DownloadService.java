/*
 * Downloads an update APK over HTTP into the update cache directory, then hands it to the
 * installer. onHandleIntent picks the URL: intents flagged is_aspirin use channel_url directly,
 * and the others probe channel_url with HEAD and fall back to default_url unless it answers 200.
 * downloadApk streams the body in 10 KB chunks and reports whole-percent progress through
 * DownloadNotifier. It calls InstallHelper.installApk only after the whole body is written; any
 * failure is only logged.
 */
package cn.sylatec.library.update;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.sylatec.library.basesdk.AppInfoUtils;
import cn.sylatec.library.update.core.CacheDirs;
import cn.sylatec.library.update.core.DownloadNotifier;
import cn.sylatec.library.update.core.InstallHelper;
import cn.sylatec.library.update.core.UpdateLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载并安装 apk 的后台服务
 */
public class DownloadService extends IntentService {

    public DownloadService() {
        super("DownloadService");
    }

    /**
     * Redirects are not followed, so a 3xx answer counts as unavailable; a null or malformed URL
     * or a network error also yields false.
     */
    private static boolean isUrlAvailable(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setInstanceFollowRedirects(false);
            // HTTP HEAD，只返回头信息，没有 body
            urlConnection.setRequestMethod("HEAD");
            int statusCode = urlConnection.getResponseCode();
            return statusCode == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService runs this on its worker thread, one intent at a time, so the blocking
        // network calls below are allowed here.
        boolean isAspirinUpdate = intent.getBooleanExtra("is_aspirin", false);
        String channelUrl = intent.getStringExtra("channel_url");
        if (isAspirinUpdate) {
            downloadApk(this, channelUrl);
        } else {
            if (isUrlAvailable(channelUrl)) {
                downloadApk(this, channelUrl);
            } else {
                String defaultUrl = intent.getStringExtra("default_url");
                downloadApk(this, defaultUrl);
            }
        }
    }

    private void downloadApk(Context context, String url) {
        DownloadNotifier notifier = new DownloadNotifier(context);
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            URL u = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) u.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(false);
            urlConnection.setConnectTimeout(10 * 1000);
            urlConnection.setReadTimeout(10 * 1000);
            urlConnection.setRequestProperty("Connection", "Keep-Alive");// 维持长链接
            urlConnection.setRequestProperty("Charset", "UTF-8");
            // Identity encoding keeps the body uncompressed, so getContentLength matches the bytes
            // actually read.
            urlConnection.setRequestProperty("Accept-Encoding", "identity");
            urlConnection.connect();
            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("unexpected response code " + urlConnection.getResponseCode());
            }
            // getContentLength returns -1 when no length is sent; fileSize is then not positive,
            // progress stays 0 and no progress notification is posted.
            long fileSize = (long) urlConnection.getContentLength();
            long downloadedSize = 0;
            inputStream = urlConnection.getInputStream();
            File apkCacheDir = CacheDirs.getCacheDirectory(this);
            // The name is the text after the last slash: .../dl/app-release.apk gives
            // app-release.apk, while .../get?id=3 gives get?id=3, which lacks .apk and becomes the
            // channel plus .apk, or get?id=3.apk if the channel is empty.
            String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
            // This is a contains test, not a suffix test, so a name like a.apk?v=2 is kept as is.
            if (!fileName.contains(".apk")) {// 如果链接不带 apk 后缀名，需要补上
                String channel = AppInfoUtils.getChannel(context);
                if (!TextUtils.isEmpty(channel)) {
                    fileName = channel + ".apk";
                } else {
                    fileName = fileName + ".apk";
                }
            }
            File apkFile = new File(apkCacheDir, fileName);
            outputStream = new FileOutputStream(apkFile);
            byte[] buffer = new byte[1024 * 10];
            int process = 0;
            int n;
            while ((n = inputStream.read(buffer)) != -1) {
                downloadedSize += n;
                outputStream.write(buffer, 0, n);
                // With fileSize 2,000,000, reaching 20,000 bytes gives 1 and one notification, so
                // updates follow whole percents rather than chunks.
                int newProcess = fileSize > 0 ? (int) (downloadedSize * 100 / fileSize) : process;
                if (newProcess != process) {
                    notifier.notifyProgress(newProcess, apkFile);
                    process = newProcess;
                }
            }
            InstallHelper.installApk(context, apkFile);
        } catch (Exception e) {
            UpdateLog.logWarning("download apk file error：" + e.getMessage());
        } finally {
            // 还是要尝试一下关闭 In/OutputStream
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
