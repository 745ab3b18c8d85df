package cn.sylatec.library.share.api.qq;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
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
 * 分享到 QQ 好友或 QQ 空间：把内容交给 QQ，QQ 返回后通过 ShareState.listener 回调结果
 */
public class DXYQQShareActivity extends Activity {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final int REQUEST_SHARE = 10103;

    private static final String EXTRA_QZONE = "qzone";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_DESCRIPTION = "description";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_IMAGE_URL = "image_url";
    private static final String EXTRA_IMAGE_PATH = "image_path";

    private SharePlatform platform;

    /**
     * 分享本地图片
     *
     * @param qzone 是否分享到 QQ 空间
     */
    public static void shareImage(Context context, boolean qzone, String imagePath) {
        Intent intent = createIntent(context, qzone);
        intent.putExtra(EXTRA_IMAGE_PATH, imagePath);
        context.startActivity(intent);
    }

    /**
     * 分享网页
     */
    public static void shareWebPage(Context context, boolean qzone, String title, String description, String url) {
        shareWebPageWithImage(context, qzone, title, description, url, null);
    }

    /**
     * 分享带图片的网页
     */
    public static void shareWebPageWithImage(Context context, boolean qzone, String title, String description,
                                             String url, String imageUrl) {
        Intent intent = createIntent(context, qzone);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_DESCRIPTION, description);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_IMAGE_URL, imageUrl);
        context.startActivity(intent);
    }

    private static Intent createIntent(Context context, boolean qzone) {
        Intent intent = new Intent(context, DXYQQShareActivity.class);
        intent.putExtra(EXTRA_QZONE, qzone);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        platform = intent.getBooleanExtra(EXTRA_QZONE, false) ? SharePlatform.QZONE : SharePlatform.QQ;
        if (savedInstanceState != null) {
            return;
        }

        if (!isQQInstalled()) {
            notifyFailure("QQ未安装");
            finish();
            return;
        }

        Intent send = new Intent(Intent.ACTION_SEND);
        send.setPackage(QQ_PACKAGE);
        String imagePath = intent.getStringExtra(EXTRA_IMAGE_PATH);
        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            if (!file.exists()) {
                notifyFailure("文件路径不存在");
                finish();
                return;
            }
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, uri);
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            String url = intent.getStringExtra(EXTRA_URL);
            if (TextUtils.isEmpty(url)) {
                notifyFailure("缺少URL");
                finish();
                return;
            }
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, intent.getStringExtra(EXTRA_TITLE));
            send.putExtra(Intent.EXTRA_TEXT, joinText(intent.getStringExtra(EXTRA_TITLE),
                    intent.getStringExtra(EXTRA_DESCRIPTION), url));
        }
        try {
            startActivityForResult(send, REQUEST_SHARE);
        } catch (ActivityNotFoundException e) {
            notifyFailure("QQ未安装");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SHARE) {
            if (ShareState.listener != null) {
                if (resultCode == RESULT_OK) {
                    ShareState.listener.onSuccess(platform);
                } else {
                    ShareState.listener.onCancel(platform);
                }
            }
            finish();
        }
    }

    private boolean isQQInstalled() {
        try {
            getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void notifyFailure(String message) {
        if (ShareState.listener != null) {
            ShareState.listener.onFailure2(platform, new ShareMessage(message));
        }
    }

    static String joinText(String title, String description, String url) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            text.append(title).append('\n');
        }
        if (!TextUtils.isEmpty(description)) {
            text.append(description).append('\n');
        }
        return text.append(url).toString();
    }
}
