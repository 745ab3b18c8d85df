/*
 * Share screen for Weibo. The static helpers fill an intent for this activity and start it, and
 * the inherited onCreate hands the content to the Weibo package. Results are always reported under
 * SINAWEIBO.
 */
package cn.sylatec.library.share.api.sina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.sylatec.library.share.SharePlatform;
import cn.sylatec.library.share.api.ShareHandOffActivity;

/**
 * 分享到新浪微博：把内容交给微博客户端，微博返回后通过 ShareState.listener 回调结果
 */
public class DXYSinaActivity extends ShareHandOffActivity {

    /**
     * This key names the caller's text in the launching intent. It differs from Intent.EXTRA_TEXT,
     * which putText fills in the outgoing send intent.
     */
    private static final String EXTRA_TEXT = "text";

    /**
     * The system creates activities through this no-argument constructor, so the target package
     * and the not-installed message are fixed here.
     */
    public DXYSinaActivity() {
        super("com.sina.weibo", "微博未安装");
    }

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
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected SharePlatform platform() {
        return SharePlatform.SINAWEIBO;
    }

    @Override
    protected void putText(Intent send, Intent intent, boolean image) {
        // An image share sends the caller's own text; a web page joins the title, description and
        // url with spaces, for example "T D U".
        send.putExtra(Intent.EXTRA_TEXT, image ? intent.getStringExtra(EXTRA_TEXT)
                : joinText(intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_DESCRIPTION),
                intent.getStringExtra(EXTRA_URL), ' '));
    }
}
