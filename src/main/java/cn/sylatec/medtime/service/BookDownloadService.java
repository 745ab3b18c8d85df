/*
 * Downloads a book into an .epub file in the app's download directory, with progress shown in a
 * notification. IntentService runs each intent on a worker thread. onHandleIntent reads the book
 * id and type, and getDownloadUrl turns them into a URL while also filling bookTitle from the book
 * row. Type 0 is fetched with an HttpURLConnection GET. Other types are fetched with an Apache
 * HttpClient POST, following a 302 redirect by hand with a GET. The body is streamed to the file
 * while the percentage updates the notification. The run ends with a notification the user can
 * dismiss and an app-only broadcast that carries the purchase flag, book id and file path. The
 * fields hold per-intent state shared by the helper methods.
 */
package cn.sylatec.medtime.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.sylatec.medtime.MyApplication;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.reader.ReaderIntentFactory;
import cn.sylatec.medtime.model.DownloadBookResponse;
import cn.sylatec.medtime.provider.book.BookCursor;
import cn.sylatec.medtime.provider.book.BookQuery;
import cn.sylatec.medtime.util.ApiUrls;
import cn.sylatec.medtime.util.FileNames;
import cn.sylatec.medtime.util.Logger;
import cn.sylatec.sso.v2.util.LoginUtil;
import cn.sylatec.medtime.util.StorageUtil;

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
import org.apache.http.client.params.ClientPNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * 用来下载用户购买的书籍所提供的服务
 */
public class BookDownloadService extends IntentService {
    private String bookTitle;
    private String bookId;
    /**
     * True for every type except 0. It chooses the transport in onHandleIntent and is sent in
     * every broadcast.
     */
    private boolean purchased;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Parsed from the book id, so each book has its own notification, and a later download of the
     * same book replaces it.
     */
    private int notificationId;
    /**
     * Set before any bytes arrive, so failure broadcasts carry the path of a file that may be
     * partial or missing.
     */
    private String filePath;

    public BookDownloadService() {
        // Names the worker thread that IntentService creates.
        super("DownloadService");
    }

    /**
     * As a side effect this sets bookTitle from the book row, and it stays unchanged if no row
     * matches. Type 0 appends query parameters to the stored path, so that path must already hold
     * a query string. An unknown type or a failed type 2 request returns null, and then no
     * download is made.
     */
    private String getDownloadUrl(int type, String bookId) {
        String url = null;
        BookQuery query = new BookQuery();
        query.bookId(bookId);
        BookCursor cursor = query.query(getContentResolver());
        String originPath = null;
        // Only the first matching row is read.
        if (cursor.moveToFirst()) {
            bookTitle = cursor.getTitle();
            originPath = cursor.getFilePath();
        }

        cursor.close();
        switch (type) {
            case 0:// 客户端免费内容
                url = originPath
                        + "&ac=YOUR_APP_ID"
                        + "&token=" + MyApplication.getInstance().getToken() + "&appType=1";
                break;
            case 1:// 用户购买的书籍
                url = ApiUrls.bookDownloadUrl(bookId);
                break;
            case 2:// 用户购买了电子书
                String urlTag = "ByLogin";
                String action = ApiUrls.getBookUrlApi();

                Map<String, String> params = new HashMap<String, String>();
                params.put("token", MyApplication.getInstance().getToken());
                params.put("ac", "YOUR_APP_ID");
                params.put("mc", MyApplication.getInstance().getMachineCode());
                params.put("u", MyApplication.getInstance().getUserName());
                params.put("vs", Build.VERSION.RELEASE);
                params.put("vc", LoginUtil.getVersionCode(this));
                params.put("hardName", Build.MODEL);
                params.put("bv", "2013");
                params.put("id", bookId);
                params.put("type", urlTag);
                params.put("appType", "1");

                try {
                    // A synchronous form-encoded POST, run on the service's worker thread.
                    String resultStr = com.github.kevinsawicki.http.HttpRequest.post(action).form(params).body();
                    // Any failure, including an unparseable body, is logged and leaves url null.
                    DownloadBookResponse result = new com.google.gson.Gson().fromJson(resultStr, DownloadBookResponse.class);
                    url = result.url;
                } catch (Exception e) {
                    Logger.logMessage(BookDownloadService.class.getSimpleName(),
                            "get download url error:" + e.getMessage());
                }
                break;
        }
        return url;
    }

    private void notifySuccess() {
        // setProgress(0, 0, false) removes the progress bar. Tapping the notification opens the
        // reader on filePath.
        notificationBuilder
                .setContentText(getString(R.string.notice_download_success))
                .setProgress(0, 0, false);
        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        PendingIntent resultPending = ReaderIntentFactory.getReaderPendingIntent(this, filePath, bookId);
        notificationBuilder.setContentIntent(resultPending);
        Notification notification = notificationBuilder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);
        sendBroadcastAction("cn.sylatec.medtime.intent.DOWNLOAD_SUCCESS");
    }

    private void updateProgress(int progress) {
        // For progress 42, the bar shows 42 of 100 and the text is built from the format string
        // with 42.
        notificationBuilder
                .setContentText(
                        getString(R.string.format_downloading, progress))
                .setProgress(100, progress, false);
        Intent targetIntent = new Intent();
        // The content intent wraps an empty Intent, and FLAG_CANCEL_CURRENT replaces any earlier
        // pending intent with the same request code.
        PendingIntent pending = PendingIntent.getActivity(this, 0, targetIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        notificationBuilder.setContentIntent(pending);
        Notification notification = notificationBuilder.build();
        // FLAG_NO_CLEAR keeps the notification from being cleared while the download is running.
        notification.flags = Notification.FLAG_NO_CLEAR;
        notificationManager.notify(notificationId, notification);
    }

    private void updateFileSize(long fileSize) {
        notificationBuilder
                .setContentInfo(StorageUtil.formatSize(fileSize));
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    private void sendBroadcastAction(String action) {
        Intent intent = new Intent(action);
        // setPackage restricts delivery to receivers inside this app.
        intent.setPackage(getPackageName());
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_purchase", purchased);
        bundle.putString("extra_book_id", bookId);
        bundle.putString("extra_file_path", filePath);
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    private void notifyFailure(String message) {
        // Same finishing steps as notifySuccess, but with no content intent.
        notificationBuilder
                .setContentText(message)
                .setProgress(0, 0, false);
        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        Notification notification = notificationBuilder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);
        sendBroadcastAction("cn.sylatec.medtime.intent.DOWNLOAD_FAIL");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        // The intent must carry extras, and bookId must be decimal digits for the Integer.valueOf
        // below.
        bookId = bundle.getString("extra_book_id");
        // A missing type reads as 0 and is handled as free content.
        int type = bundle.getInt("book_type");

        purchased = type != 0;
        String downloadUrl = getDownloadUrl(type, bookId);
        // An empty URL ends the intent with no notification and no broadcast.
        if (!TextUtils.isEmpty(downloadUrl)) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(this);
            notificationId = Integer.valueOf(bookId);
            notificationBuilder
                    .setContentTitle(bookTitle)
                    .setSmallIcon(android.R.drawable.stat_sys_download);
            updateProgress(0);
            InputStream is = null;
            FileOutputStream fileOutStream = null;
            DefaultHttpClient client = null;
            // 下载完毕的文件路径
            String downloadDir = MyApplication.getInstance().getDownloadDir();
            // The name is derived from the current time, so each download writes a new file.
            String fileName = FileNames.generateName(String.valueOf(System.currentTimeMillis()))
                    + ".epub";
            File localFile = new File(downloadDir + File.separator + fileName);
            filePath = localFile.getAbsolutePath();
            long total = 0;
            long current = 0;
            int lastProgress = 0;
            long fileSize = 0;
            try {
                HttpResponse response;
                if (!purchased) {
                    HttpURLConnection connection = (HttpURLConnection) new URL(downloadUrl)
                            .openConnection();
                    // 设置http的超时等参数
                    connection.setConnectTimeout(1000 * 10);
                    connection.setReadTimeout(1000 * 10);
                    connection.setRequestProperty("Connection", "Keep-Alive");
                    // 设置http请求方法
                    connection.setRequestMethod("GET");
                    // 是否要向服务器提交数据
                    connection.setDoOutput(false);
                    // 设置超时为10s
                    connection.setConnectTimeout(10 * 1000);
                    connection.setReadTimeout(10 * 1000);
                    // 设置请求字串
                    connection.setRequestProperty("Connection", "Keep-Alive");
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.setRequestProperty("Accept-Encoding", "identity");
                    // 链接至服务器
                    connection.connect();

                    // getContentLength gives -1 when the length is unknown, and the fileSize check
                    // below then reports failure.
                    fileSize = connection.getContentLength();
                    is = connection.getInputStream();
                    // A non-200 code throws and is caught below as an internal error.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("unexpected response code " + connection.getResponseCode());
                    }
                } else {
                    String actionValue = "ByLogin";
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("action", actionValue));
                    params.add(new BasicNameValuePair("ac", "YOUR_APP_ID"));
                    params.add(new BasicNameValuePair("token", MyApplication.getInstance()
                            .getToken()));

                    HttpParams httpParameters = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParameters, 10 * 1000);
                    // Uses a 5 second read timeout on this path, against 10 seconds on the GET
                    // path.
                    HttpConnectionParams.setSoTimeout(httpParameters, 5 * 1000);
                    client = new DefaultHttpClient(httpParameters);
                    // HTTP/1.0 is used and automatic redirects are turned off, so a 302 reaches
                    // the code below.
                    client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
                            HttpVersion.HTTP_1_0);
                    client.getParams().setParameter(ClientPNames.HANDLE_REDIRECTS,
                            false);
                    HttpPost post = new HttpPost(downloadUrl);
                    post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                    response = client.execute(post);
                    int code = response.getStatusLine().getStatusCode();
                    if (code == HttpStatus.SC_MOVED_TEMPORARILY) {
                        post.abort();
                        // Header.toString() 为 "Location: ..."，截取其中的地址
                        String locationUrl = response.getFirstHeader("Location").toString();
                        if (!TextUtils.isEmpty(locationUrl)) {
                            int index = locationUrl.indexOf("http");
                            if (index != -1) {
                                locationUrl = locationUrl.substring(index, locationUrl.length());
                            }
                            HttpGet get = new HttpGet(locationUrl);
                            response = client.execute(get);
                            // Any status other than 200 after the redirect leaves is null, which
                            // leads to the failure notification.
                            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                                HttpEntity httpEntity = response.getEntity();
                                if (httpEntity != null) {
                                    fileSize = httpEntity.getContentLength();
                                    is = httpEntity.getContent();
                                }
                            }
                        }
                    } else if (code == HttpStatus.SC_OK) {
                        HttpEntity httpEntity = response.getEntity();
                        if (httpEntity != null) {
                            fileSize = httpEntity.getContentLength();
                            is = httpEntity.getContent();
                        }
                    }
                }
                // The download needs a positive content length, because progress divides by it.
                if (fileSize > 0 && is != null) {
                    sendBroadcastAction("cn.sylatec.medtime.intent.DOWNLOADING");
                    updateFileSize(fileSize);

                    fileOutStream = new FileOutputStream(localFile);
                    // Reads the body in 10 KB chunks.
                    byte[] buf = new byte[10240];
                    int length = -1;

                    while ((length = is.read(buf)) != -1) {
                        total += length;
                        fileOutStream.write(buf, 0, length);
                        // Multiplying before dividing keeps integer precision. With fileSize
                        // 200000 and total 10240, the result is 5.
                        current = total * 100 / fileSize;
                        int progress = (int) current;
                        // The notification is updated only when the percentage changes, at most
                        // about 101 times.
                        if (progress != lastProgress) {
                            updateProgress(progress);
                        }
                        lastProgress = progress;
                    }
                    notifySuccess();
                } else {
                    notifyFailure(getString(R.string.service_intenrnal_error));
                }
            } catch (FileNotFoundException e) {
                Logger.logMessage(BookDownloadService.class.getSimpleName(),
                        "download pdf file error:" + e.getMessage());
                notifyFailure(getString(R.string.service_not_find_file_error));
            } catch (Exception e) {
                Logger.logMessage(BookDownloadService.class.getSimpleName(),
                        "download pdf file error:" + e.getMessage());
                notifyFailure(getString(R.string.service_intenrnal_error));
            } finally {
                // Each resource is closed separately, so an error closing one does not stop the
                // others.
                if (null != fileOutStream) {
                    try {
                        fileOutStream.close();
                        fileOutStream = null;
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }

                if (null != is) {
                    try {
                        is.close();
                        is = null;
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }

                // Shutting down the connection manager releases the HttpClient's connections. Only
                // the purchased path creates a client.
                if (null != client) {
                    client.getConnectionManager().shutdown();
                }
            }
        }
    }

}
