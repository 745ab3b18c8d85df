package cn.sylatec.library.share.api.sina;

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
 * 分享到新浪微博：把内容交给微博客户端，微博返回后通过 ShareState.listener 回调结果
 */
public class DXYSinaActivity extends Activity {

    private static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static final int REQUEST_SHARE = 10104;

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_DESCRIPTION = "description";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_IMAGE_URL = "image_url";
    private static final String EXTRA_IMAGE_PATH = "image_path";
    private static final String EXTRA_TEXT = "text";

    /**
     * 分享本地图片
     *
     * @param text 微博的文字
     */
    public static void shareImage(Context context, String imagePath, String text) {
        Intent intent = createIntent(context);
        intent.putExtra(EXTRA_IMAGE_PATH, imagePath);
        intent.putExtra(EXTRA_TEXT, text);
        context.startActivity(intent);
    }

    /**
     * 分享网页
     */
    public static void shareWebPage(Context context, String title, String description, String url) {
        shareWebPageWithImage(context, title, description, url, null);
    }

    /**
     * 分享带图片的网页
     */
    public static void shareWebPageWithImage(Context context, String title, String description, String url,
                                             String imageUrl) {
        Intent intent = createIntent(context);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_DESCRIPTION, description);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_IMAGE_URL, imageUrl);
        context.startActivity(intent);
    }

    private static Intent createIntent(Context context) {
        Intent intent = new Intent(context, DXYSinaActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();

        if (!isWeiboInstalled()) {
            notifyFailure("微博未安装");
            finish();
            return;
        }

        Intent send = new Intent(Intent.ACTION_SEND);
        send.setPackage(WEIBO_PACKAGE);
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
            send.putExtra(Intent.EXTRA_TEXT, intent.getStringExtra(EXTRA_TEXT));
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            String url = intent.getStringExtra(EXTRA_URL);
            if (TextUtils.isEmpty(url)) {
                notifyFailure("缺少URL");
                finish();
                return;
            }
            send.setType("text/plain");
            StringBuilder text = new StringBuilder();
            if (!TextUtils.isEmpty(intent.getStringExtra(EXTRA_TITLE))) {
                text.append(intent.getStringExtra(EXTRA_TITLE)).append(' ');
            }
            if (!TextUtils.isEmpty(intent.getStringExtra(EXTRA_DESCRIPTION))) {
                text.append(intent.getStringExtra(EXTRA_DESCRIPTION)).append(' ');
            }
            send.putExtra(Intent.EXTRA_TEXT, text.append(url).toString());
        }
        try {
            startActivityForResult(send, REQUEST_SHARE);
        } catch (ActivityNotFoundException e) {
            notifyFailure("微博未安装");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SHARE) {
            if (ShareState.listener != null) {
                if (resultCode == RESULT_OK) {
                    ShareState.listener.onSuccess(SharePlatform.SINAWEIBO);
                } else {
                    ShareState.listener.onCancel(SharePlatform.SINAWEIBO);
                }
            }
            finish();
        }
    }

    private boolean isWeiboInstalled() {
        try {
            getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void notifyFailure(String message) {
        if (ShareState.listener != null) {
            ShareState.listener.onFailure2(SharePlatform.SINAWEIBO, new ShareMessage(message));
        }
    }
}
