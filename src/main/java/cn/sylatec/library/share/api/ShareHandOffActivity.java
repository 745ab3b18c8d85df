/*
 * Base class for share screens that hand content to another app. A subclass passes the target
 * package and a not-installed message, and supplies platform and putText. onCreate checks that the
 * package is installed and builds an ACTION_SEND intent, for either a local image as a content URI
 * or a web page as plain text, then starts it for a result. onActivityResult reports success or
 * cancel through ShareState.listener and finishes. Each early failure reports onFailure and
 * finishes.
 */
package cn.sylatec.library.share.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import cn.sylatec.library.share.SharePlatform;
import cn.sylatec.library.share.ShareState;
import cn.sylatec.library.share.config.ShareMessage;

import java.io.File;

/**
 * 把分享内容交给另一个客户端（ACTION_SEND 到它的包名），客户端返回后通过 ShareState.listener 回调结果
 */
public abstract class ShareHandOffActivity extends Activity {

    /**
     * This request code is used only to recognise the share target's reply in onActivityResult.
     */
    private static final int REQUEST_SHARE = 10103;

    protected static final String EXTRA_TITLE = "title";
    protected static final String EXTRA_DESCRIPTION = "description";
    protected static final String EXTRA_URL = "url";
    protected static final String EXTRA_IMAGE_URL = "image_url";
    protected static final String EXTRA_IMAGE_PATH = "image_path";

    private final String targetPackage;
    private final String notInstalled;

    protected ShareHandOffActivity(String targetPackage, String notInstalled) {
        this.targetPackage = targetPackage;
        this.notInstalled = notInstalled;
    }

    protected abstract SharePlatform platform();

    /**
     * 填入分享的文字：image 为 true 时分享的是本地图片，否则是网页
     */
    protected abstract void putText(Intent send, Intent intent, boolean image);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the send was already started, so it is not repeated; the pending
        // result still arrives in onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();

        if (!isInstalled()) {
            notifyFailure(notInstalled);
            finish();
            return;
        }

        Intent send = new Intent(Intent.ACTION_SEND);
        send.setPackage(targetPackage);
        String imagePath = intent.getStringExtra(EXTRA_IMAGE_PATH);
        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            if (!file.exists()) {
                notifyFailure("文件路径不存在");
                finish();
                return;
            }
            // The authority is the app's package name plus ".fileprovider", which must match a
            // FileProvider declared by the app. The read-grant flag added below lets the target
            // open this URI.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, uri);
            putText(send, intent, true);
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // A web share needs a non-empty url extra, while the title and description may be
            // missing.
            if (TextUtils.isEmpty(intent.getStringExtra(EXTRA_URL))) {
                notifyFailure("缺少URL");
                finish();
                return;
            }
            send.setType("text/plain");
            putText(send, intent, false);
        }
        try {
            startActivityForResult(send, REQUEST_SHARE);
        } catch (ActivityNotFoundException e) {
            notifyFailure(notInstalled);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SHARE) {
            if (ShareState.listener != null) {
                // Any result other than RESULT_OK, including the target simply returning, counts
                // as a cancel. Without a listener nothing is reported, but the screen still
                // finishes.
                if (resultCode == RESULT_OK) {
                    ShareState.listener.onSuccess(platform());
                } else {
                    ShareState.listener.onCancel(platform());
                }
            }
            finish();
        }
    }

    private boolean isInstalled() {
        try {
            getPackageManager().getPackageInfo(targetPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void notifyFailure(String message) {
        if (ShareState.listener != null) {
            ShareState.listener.onFailure(platform(), new ShareMessage(message));
        }
    }

    /**
     * 标题、描述和链接，各占一段，空的略去
     */
    protected static String joinText(String title, String description, String url, char separator) {
        // For example, title "T", an empty description, url "U" and separator '\n' give "T\nU";
        // only the url is appended without a check.
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            text.append(title).append(separator);
        }
        if (!TextUtils.isEmpty(description)) {
            text.append(description).append(separator);
        }
        return text.append(url).toString();
    }
}
