/*
 * Sends local images and web pages to WeChat through the WeChat OpenSDK. Each public share method
 * checks its input, builds a WXMediaMessage with a 120×120 thumbnail where a bitmap is available,
 * and passes it to sendMessage. sendMessage picks the chat, timeline or favourites scene from
 * ShareState.platform. The image URL variant first downloads the image through BitmapLoader and
 * continues in its main thread callback. Only errors found before sending are reported here,
 * through ShareState.listener.
 */
package cn.sylatec.library.share.api.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.sylatec.library.share.ShareResources;
import cn.sylatec.library.share.ShareState;
import cn.sylatec.library.share.api.BitmapCallback;
import cn.sylatec.library.share.api.BitmapLoader;
import cn.sylatec.library.share.config.ShareMessage;
import cn.sylatec.library.share.file.BitmapUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * 微信
 */
public class WeChatShare {
    private IWXAPI api;

    private Context context;

    /**
     * The app id is ShareState.weiboConfig's app key, so ShareState.setWeiboConfig must be called
     * first or this throws NullPointerException; ShareManager builds a new instance, and so
     * registers again, on every WeChat share.
     */
    public WeChatShare(Context context) {
        this.context = context;
        String appId = ShareState.weiboConfig.getAppKey();

        api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);
    }

    /**
     * Reports to the shared listener with the current platform; with no listener set, the error is
     * dropped.
     */
    private void notifyError(String error) {
        if (ShareState.listener != null) {
            ShareState.listener.onFailure(ShareState.platform, new ShareMessage(error));
        }
    }

    /**
     * 分享本地图片
     *
     * @param path 本地图片路径
     */
    public void shareImage(String path) {

        // Checks run in the order installed, path given, file present, file decodable; the first
        // failure is reported and nothing is sent.
        if (!api.isWXAppInstalled()) {
            notifyError(context.getString(ShareResources.StringResources.wechat_not_install));
            return;
        }

        if (TextUtils.isEmpty(path)) {
            notifyError("缺少图片路径");
            return;
        }

        //Check if file exists
        File file = new File(path);
        if (!file.exists()) {
            notifyError("文件路径不存在");
            return;
        }

        // 设置图片路径
        WXImageObject imgObj = new WXImageObject();
        // WeChat gets the full image from this path, while the bitmap decoded below only feeds the
        // thumbnail.
        imgObj.setImagePath(path);

        // 创建消息
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // 设置缩略图
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            notifyError("分享失败");
            return;
        }
        // Scales to exactly 120×120 without keeping the aspect ratio, so a 400×200 image becomes a
        // stretched square thumbnail.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 120, 120, true);

        // createScaledBitmap can return the source itself when no scaling is needed; recycling it
        // then would leave the thumbnail unusable.
        if (bitmap != thumbBmp) {
            bitmap.recycle();
        }

        msg.thumbData = BitmapUtils.toByteArray(thumbBmp, true, 32);

        sendMessage(msg);
    }

    /**
     * 分享网页
     *
     * @param title 标题
     * @param description 描述
     * @param url URL
     * @param imageUrl 图片URL
     */
    public void shareWebPageWithImageUrl(final String title,
                                         final String description,
                                         final String url,
                                         final String imageUrl) {
        // The install and URL checks in sendWebPage run only after the download, so with WeChat
        // missing, a failed download is reported as a plain share failure instead.
        BitmapLoader.loadBitmap(imageUrl, new BitmapCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                // Runs on the main thread, where BitmapLoader delivers; an undecodable image ends
                // in onError rather than arriving here as null.
                sendWebPage(title, description, url, bitmap);
            }

            @Override
            public void onError() {
                notifyError("分享失败");

            }
        });
    }


    /**
     * 分享网页
     *
     * @param title 标题
     * @param description 描述
     * @param url URL
     */
    public void shareWebPage(String title, String description, String url) {
        // 设置默认图标
        int icon = context.getApplicationInfo().icon;
        // decodeResource returns null when the icon is not a bitmap, such as a vector or adaptive
        // icon, and sendWebPage then sends without a thumbnail.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), icon);
        sendWebPage(title, description, url, bitmap);
    }

    /**
     * 发送网页分享
     *
     * @param title 标题
     * @param description 描述
     * @param url URL
     * @param bitmap 位图
     */
    private void sendWebPage(String title, String description, String url, Bitmap bitmap) {
        if (!api.isWXAppInstalled()) {
            notifyError(context.getString(ShareResources.StringResources.wechat_not_install));
            return;
        }

        if (TextUtils.isEmpty(url)) {
            notifyError("缺少URL");
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject(url);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.description = description;
        msg.title = title;
        // Without a bitmap the message goes out with no thumbData rather than failing.
        if (bitmap != null) {
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
            if (thumbBmp != bitmap) {
                bitmap.recycle();
            }
            msg.thumbData = BitmapUtils.toByteArray(thumbBmp, true, 32);
        }

        sendMessage(msg);
    }

    /**
     * 发送消息
     *
     * @param message 消息
     */
    private void sendMessage(WXMediaMessage message) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A millisecond timestamp string, so two requests sent in the same millisecond share one
        // transaction.
        req.transaction = createTransaction();
        req.message = message;
        req.scene = getScene();
        api.sendReq(req);
    }

    private String createTransaction() {
        return String.valueOf(System.currentTimeMillis());
    }

    private int getScene() {
        // WeChat platforms map to their own scenes and other platforms fall back to the chat
        // session; a null platform, as left by ShareState.handleResponse, throws
        // NullPointerException.
        switch (ShareState.platform) {
            case WECHAT:
                return SendMessageToWX.Req.WXSceneSession;
            case WECHATMOMENT:
                return SendMessageToWX.Req.WXSceneTimeline;
            case WECHAT_FAVORITE:
                return SendMessageToWX.Req.WXSceneFavorite;
            default:
                return SendMessageToWX.Req.WXSceneSession;
        }
    }

}
