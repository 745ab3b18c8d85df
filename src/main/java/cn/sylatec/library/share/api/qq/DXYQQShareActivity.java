/*
 * Share screen for QQ. The static helpers put the share fields into an intent for this activity
 * and start it, and the inherited onCreate hands them to the QQ package. A qzone flag travels in
 * the same intent, so this one class serves both the QQ and QZONE platforms.
 */
package cn.sylatec.library.share.api.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.sylatec.library.share.SharePlatform;
import cn.sylatec.library.share.api.ShareHandOffActivity;

/**
 * 分享到 QQ 好友或 QQ 空间：把内容交给 QQ，QQ 返回后通过 ShareState.listener 回调结果
 */
public class DXYQQShareActivity extends ShareHandOffActivity {

    private static final String EXTRA_QZONE = "qzone";

    /**
     * The system creates activities through a public no-argument constructor, so the target
     * package and the not-installed message are fixed here.
     */
    public DXYQQShareActivity() {
        super("com.tencent.mobileqq", "QQ未安装");
    }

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
        // Starting an activity from a context that is not an Activity, such as an application
        // context, needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected SharePlatform platform() {
        // Read from the launching intent on each call, so results are reported under QZONE only
        // when the flag was true.
        return getIntent().getBooleanExtra(EXTRA_QZONE, false) ? SharePlatform.QZONE : SharePlatform.QQ;
    }

    @Override
    protected void putText(Intent send, Intent intent, boolean image) {
        // An image share carries only the stream. For a web page the title is the subject, and the
        // text is the title, description and url on separate lines.
        if (!image) {
            send.putExtra(Intent.EXTRA_SUBJECT, intent.getStringExtra(EXTRA_TITLE));
            send.putExtra(Intent.EXTRA_TEXT, joinText(intent.getStringExtra(EXTRA_TITLE),
                    intent.getStringExtra(EXTRA_DESCRIPTION), intent.getStringExtra(EXTRA_URL), '\n'));
        }
    }
}
