/*
 * Downloads a book file for the logged-in user on the IntentService worker thread, with progress
 * shown in a notification and each stage announced by broadcast. onHandleIntent looks up the
 * download record and the book's stored URL. It then uses a plain GET, or for PDF books a form
 * POST whose 302 redirect is followed by hand, and streams the body into a time-named .epub file
 * in the download directory. The helpers read the fields that onHandleIntent sets. BookReceiver
 * turns the DOWNLOADING, DOWNLOAD_SUCCESS and DOWNLOAD_FAIL broadcasts into download-table
 * changes.
 */
package cn.sylatec.medtime.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.sylatec.medtime.MyApplication;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.book.BookStatus;
import cn.sylatec.medtime.activity.reader.ReaderIntentFactory;
import cn.sylatec.medtime.model.DownloadBookResponse;
import cn.sylatec.medtime.provider.book.BookCursor;
import cn.sylatec.medtime.provider.book.BookQuery;
import cn.sylatec.medtime.provider.downloadbook.DownloadBookCursor;
import cn.sylatec.medtime.provider.downloadbook.DownloadBookQuery;
import cn.sylatec.medtime.util.ApiUrls;
import cn.sylatec.medtime.util.FileNames;
import cn.sylatec.medtime.util.Logger;
import cn.sylatec.sso.v2.util.LoginUtil;
import cn.sylatec.medtime.util.StorageUtil;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;

public class BookUpdateService extends IntentService {

    /**
     * Parsed from the book id, so each book has one notification that later updates replace.
     */
    private int notificationId;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    private String bookId;
    /**
     * Full path of the file being written; it is set only once a response body is available, and
     * it is sent with every broadcast.
     */
    private String filePath;

    public BookUpdateService() {
        // The string passed here only names the worker thread.
        super("DownloadService");
    }

    /**
     * Type 0 appends the app code, the user's token and appType to the stored URL with "&", so
     * that URL must already carry a query string. Type 1 ignores the stored URL: it posts the
     * token, machine code, user name, OS release, app version code, device model and book id to
     * the book-URL API and returns the url field of the JSON reply. A network or parse error here
     * surfaces inside the caller's try block.
     */
    private String buildDownloadUrl(int vtype, String url) {
        String downloadUrl = "";
        if (vtype == 0) {
            downloadUrl = url;
            downloadUrl += "&ac=" + "YOUR_APP_AC";
            downloadUrl += "&token=" + MyApplication.getInstance().getToken();
            downloadUrl += "&appType=" + "1";
        } else {
            String api = ApiUrls.getBookUrlApi();

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("token", MyApplication.getInstance().getToken());
            params.put("ac", "YOUR_APP_AC");
            params.put("mc", MyApplication.getInstance().getMachineCode());
            params.put("u", MyApplication.getInstance().getUserName());
            params.put("vs", Build.VERSION.RELEASE);
            params.put("vc", LoginUtil.getVersionCode(this));
            params.put("hardName", Build.MODEL);
            params.put("bv", "2013");
            params.put("id", bookId);
            params.put("type", "ByLogin");
            params.put("appType", "1");

            String json = HttpRequest.post(api).form(params).body();
            DownloadBookResponse bookUrl = new Gson().fromJson(json, DownloadBookResponse.class);

            downloadUrl = bookUrl.url;
        }
        return downloadUrl;
    }

    /**
     * Progress is out of 100, and the text comes from the download_progress string. FLAG_NO_CLEAR
     * is assigned rather than OR-ed in, so the notification can't be cleared while the download
     * runs.
     */
    private void updateProgressNotification(int progress) {
        notificationBuilder = notificationBuilder.setContentText(getString(R.string.download_progress, progress)).setProgress(100, progress, false);

        // An empty Intent is attached as the content intent; FLAG_CANCEL_CURRENT drops any earlier
        // PendingIntent with the same request code first.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
        notificationBuilder.setContentIntent(contentIntent);

        Notification notification = notificationBuilder.build();
        notification.flags = Notification.FLAG_NO_CLEAR;
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Shows the response's content length, formatted by StorageUtil.formatSize, as the
     * notification's side info.
     */
    private void updateNotificationSize(long sizeMb) {
        notificationBuilder.setContentInfo(StorageUtil.formatSize(sizeMb));
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Limited to this app's package so only its own receivers get it. extra_purchase is always
     * true, so BookReceiver marks each started download as purchased.
     */
    private void sendDownloadBroadcast(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_purchase", true);
        bundle.putString("extra_book_id", bookId);
        bundle.putString("extra_file_path", filePath);
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    /**
     * Clears the progress bar, switches to the finished icon and lets the notification be
     * dismissed, then has BookReceiver drop the record if it is still downloading.
     */
    private void showDownloadFailed(String reason) {
        notificationBuilder.setContentText(reason).setProgress(0, 0, false);
        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        Notification notification = notificationBuilder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);

        sendDownloadBroadcast("cn.sylatec.medtime.intent.DOWNLOAD_FAIL");
    }

    /**
     * Tapping the success notification opens the reader on the written file through
     * ReaderIntentFactory.
     */
    private void showDownloadSuccess(String file) {
        notificationBuilder.setContentText(getString(R.string.download_success)).setProgress(0, 0, false);
        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        notificationBuilder.setContentIntent(ReaderIntentFactory.getReaderPendingIntent(this, file, bookId));
        Notification notification = notificationBuilder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);

        sendDownloadBroadcast("cn.sylatec.medtime.intent.DOWNLOAD_SUCCESS");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService handles one intent at a time, so the fields set from here serve a single
        // download at once.
        bookId = intent.getStringExtra("extra_book_id");
        long current = 0;
        int oldProgress = 0;
        long fileSize = 0;

        // Only the title and the status bits are fetched; the status is also where the PDF flag
        // used below comes from.
        DownloadBookCursor bookCursor = new DownloadBookQuery().bookId(bookId).and().userName(MyApplication.getInstance().getUserName())
                .query(getContentResolver(), new String[]{"title", "book_status"});

        String url = null;
        String title = null;
        int vtype = 0;
        if (bookCursor.moveToFirst()) {
            title = bookCursor.getTitle();
            vtype = bookCursor.getBookStatus();
            // The download URL is kept in the book table, not in the download record.
            BookCursor urlCursor = new BookQuery().bookId(bookId).query(getContentResolver());
            urlCursor.moveToFirst();
            url = urlCursor.getDownloadUrl();
            urlCursor.close();
        }
        bookCursor.close();

        // With no download record or no URL the intent ends quietly, with no notification and no
        // broadcast.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
            return;
        }


        // The file name is derived from the current time in milliseconds.
        String fileName = FileNames.generateName(System.currentTimeMillis() + "") + ".epub";

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this);
        notificationId = Integer.valueOf(bookId);
        notificationBuilder.setContentTitle(title).setSmallIcon(android.R.drawable.stat_sys_download);
        // The notification appears at 0% before any network work starts.
        updateProgressNotification(0);

        // This local holds the download directory; the field this.filePath receives the full file
        // path later.
        String filePath = MyApplication.getInstance().getDownloadDir();
        File file = new File(filePath + File.separator + fileName);
        InputStream is = null;
        FileOutputStream fileOutputStream = null;
        DefaultHttpClient httpclient = null;
        try {
            // From here vtype means transport type: 1 for PDF books, 0 for all others.
            vtype = BookStatus.isPdf(vtype) ? 1 : 0;
            String downloadUrl = buildDownloadUrl(vtype, url);
            URL realUrl = new URL(downloadUrl);
            HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
            if (vtype == 0) {
                // Connect and read timeouts are 10 seconds. Identity encoding asks the server not
                // to compress, so getContentLength matches the bytes read for progress.
                conn.setConnectTimeout(10 * 1000);
                conn.setReadTimeout(10 * 1000);
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestMethod("GET");
                conn.setDoOutput(false);
                conn.setConnectTimeout(10 * 1000);
                conn.setReadTimeout(10 * 1000);
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Charset", "UTF-8");
                conn.setRequestProperty("Accept-Encoding", "identity");
                conn.connect();

                fileSize = conn.getContentLength();
                is = conn.getInputStream();
                // Any status other than 200 is turned into an IOException, which the generic catch
                // reports as a download failure.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("unexpected response code " + conn.getResponseCode());
                }
            } else if (vtype == 1) {
                // The PDF request is a form POST carrying the action, app code and token.
                List<NameValuePair> input = new ArrayList<NameValuePair>();
                input.add(new BasicNameValuePair("action", "ByLogin"));
                input.add(new BasicNameValuePair("ac", "YOUR_APP_AC"));
                input.add(new BasicNameValuePair("token", MyApplication.getInstance().getToken()));
                BasicHttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters, 10 * 1000);
                HttpConnectionParams.setSoTimeout(httpParameters, 5 * 1000);
                httpclient = new DefaultHttpClient(httpParameters);
                // HTTP/1.0 is used and automatic redirects are off, so a 302 reply reaches the
                // branch below.
                httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_0);
                httpclient.getParams().setParameter(ClientPNames.HANDLE_REDIRECTS, false);
                HttpPost post = new HttpPost(downloadUrl);
                UrlEncodedFormEntity encodedFormEntity = new UrlEncodedFormEntity(input, HTTP.UTF_8);
                post.setEntity(encodedFormEntity);
                HttpResponse response = httpclient.execute(post);

                int httpStatusCode = response.getStatusLine().getStatusCode();
                // Only a 302 enters this branch; the POST is aborted and the Location target is
                // fetched with a fresh GET.
                if (httpStatusCode != HttpStatus.SC_OK && httpStatusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
                    // the header's toString() starts with its name, so the address is cut from the first "http"
                    String location = response.getFirstHeader("Location").toString();
                    if (!TextUtils.isEmpty(location)) {
                        int pos = location.indexOf("http");
                        String redirectUrl = location;
                        // If the header text has no "http", the whole string is used as the URL.
                        if (pos != -1) {
                            redirectUrl = location.substring(pos, location.length());
                        }
                        post.abort();
                        HttpUriRequest httpUriRequest = new HttpGet(redirectUrl);
                        response = httpclient.execute(httpUriRequest);
                        // A non-200 answer to the redirected GET leaves the stream null, which
                        // ends as a failure below.
                        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                            HttpEntity entity = response.getEntity();
                            if (entity != null) {
                                fileSize = entity.getContentLength();
                                is = entity.getContent();
                            }
                        }
                    }
                } else if (httpStatusCode == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    if (entity != null) {
                        fileSize = entity.getContentLength();
                        is = entity.getContent();
                    }
                }
            }

            // A missing length (-1), an empty body or no stream all count as failure. In that case
            // nothing is written and no DOWNLOADING broadcast is sent.
            if (fileSize > 0 && is != null) {
                this.filePath = file.getAbsolutePath();
                // DOWNLOADING is sent before the first byte is written, so the record is created
                // before SUCCESS or FAIL is sent for it.
                sendDownloadBroadcast("cn.sylatec.medtime.intent.DOWNLOADING");
                updateNotificationSize(fileSize);
                fileOutputStream = new FileOutputStream(file);
                byte[] buffer = new byte[10240];
                int length = -1;
                while ((length = is.read(buffer)) != -1) {
                    current += length;
                    fileOutputStream.write(buffer, 0, length);
                    // current is a long, so current*100 can't overflow. For example, with a
                    // fileSize of 1,024,000, one full 10,240-byte read gives 10,240*100/1,024,000
                    // = 1%. The notification is rebuilt only when this whole-percent value
                    // changes.
                    int progress = (int) (current * 100 / fileSize);
                    if (progress != oldProgress) {
                        oldProgress = progress;
                        updateProgressNotification(oldProgress);
                    }
                }
                showDownloadSuccess(this.filePath);
            } else {
                showDownloadFailed(getString(R.string.download_file_failure));
            }
        } catch (FileNotFoundException e) {
            Logger.logMessage("BookUpdateService", "download pdf file error:" + e.getMessage());
            showDownloadFailed(getString(R.string.unknown_file_failure));
        } catch (Exception e) {
            Logger.logMessage("BookUpdateService", "download pdf file error:" + e.getMessage());
            showDownloadFailed(getString(R.string.download_file_failure));
        } finally {
            // Streams and the Apache client are released whatever the outcome; errors on close are
            // only printed.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpclient != null) {
                httpclient.getConnectionManager().shutdown();
            }
        }
    }
}
