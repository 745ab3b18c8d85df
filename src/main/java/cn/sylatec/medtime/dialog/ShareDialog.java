/*
 * Shows a bottom sheet that offers a poster, a chat, a moments and a cancel button, and then
 * shares in one of two ways. The image-only constructor sets imagePath, and clicks then decode
 * that data into a bitmap and send it straight through the WeChat SDK. The other constructors
 * leave imagePath null, and clicks then share a web page through ShareManager. Each share button
 * posts a CodeNameHolder with shareId and then dismisses the dialog. The result of a link share
 * comes back through the static ShareState.listener, which onCreate points at this dialog's
 * shareListener, so setShareId should be called before the user taps.
 */
package cn.sylatec.medtime.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.sylatec.library.share.ShareManager;
import cn.sylatec.library.share.ShareState;
import cn.sylatec.library.share.SharePlatform;
import cn.sylatec.library.share.api.ShareListener;
import cn.sylatec.library.share.config.ShareMessage;
import cn.sylatec.library.share.util.ShareImageUtils;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.domain.wrapper.CodeNameHolder;
import cn.sylatec.medtime.domain.wrapper.TokenHolder;
import cn.sylatec.medtime.network.api.WisdomApi;
import cn.sylatec.medtime.util.BitmapUtils;
import cn.sylatec.medtime.util.DialogUtil;
import cn.sylatec.medtime.util.ToastUtils2;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 分享弹窗
 */
public class ShareDialog extends Dialog {

    /**
     * Kept separately from getContext() and passed to the WeChat SDK factory in shareImage.
     */
    private Context context;
    private String  title;
    private String  content;
    private String  imageUrl;
    private String  linkUrl;
    private String  imagePath;
    /**
     * Defaults to true for the link constructors. The image constructor clears it, and onCreate
     * then hides the poster button.
     */
    private boolean showPoster = true;
    private boolean postShare  = false;

    private String shareId;

    public ShareDialog(Context context, String imagePath) {
        super(context, R.style.Dialog_Tip);
        this.imagePath = imagePath;
        // In image mode the poster button is hidden, so only the chat and moments buttons can
        // trigger a share.
        showPoster = false;
        this.context = context;
    }

    public ShareDialog(Context context, String title, String content, String imageUrl, String linkUrl) {
        super(context, R.style.Dialog_Tip);
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
        this.context = context;
    }

    public ShareDialog(Context context, String title, String content, String imageUrl, String linkUrl,
                       boolean showPoster) {
        super(context, R.style.Dialog_Tip);
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
        this.context = context;
        this.showPoster = showPoster;
    }


    /**
     * 设置点击海报时是否打开海报分享页面
     */
    public void setPostShare(boolean postShare) {
        this.postShare = postShare;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_share);
        bindListeners();
        DialogUtil.setBottomDialogStyle(this);
        // ShareState.listener is static, so the dialog created most recently receives every
        // result. The field is already set here because field initializers run before any
        // constructor body.
        ShareState.listener = shareListener;
        if (!showPoster) {
            findViewById(R.id.header_share_poster).setVisibility(View.GONE);
        }
    }

    private final ShareListener shareListener = new ShareListener() {
        @Override public void onSuccess(SharePlatform platform) {
            // shareId is null unless setShareId was called, and the event then carries null.
            EventBus.getDefault().post(new TokenHolder(shareId));
        }

        @Override public void onFailure(SharePlatform platform, ShareMessage shareMessage) {
            ToastUtils2.showStyledToastMessage(getContext(), "分享失败");

        }

        @Override public void onCancel(SharePlatform platform) {
            ToastUtils2.showStyledToastMessage(getContext(), "取消分享");

        }
    };

    protected void bindListeners() {
        findViewById(R.id.header_share_poster).setOnClickListener(ShareDialog.this::onPosterClick);
        findViewById(R.id.header_share_wechat).setOnClickListener(ShareDialog.this::onWechatClick);
        findViewById(R.id.header_share_friends_circle).setOnClickListener(ShareDialog.this::onMomentsClick);
        findViewById(R.id.tv_bottom_select_cancel).setOnClickListener(ShareDialog.this::onCancelClick);
    }

    /**
     * 点击分享海报
     */
    private void onPosterClick(View view) {
        if (postShare) {
            // With postShare set, the tap opens the poster share page on the WisdomApi host
            // instead of posting an event. Both branches dismiss afterwards.
            RouterHelper.openUrl(getContext(), WisdomApi.getHost() + "wisdom/front/post-share?isPostShare=true");
        } else {
            EventBus.getDefault().post(new CodeNameHolder(0, shareId));
        }
        dismiss();
    }

    /**
     * 点击分享微信
     */
    private void onWechatClick(View view) {

        // The event is posted before the share starts, so it fires whether or not the share later
        // succeeds.
        EventBus.getDefault().post(new CodeNameHolder(1, shareId));
        // Only the image constructor fills imagePath. An empty or null value falls through to a
        // link share using title, content, linkUrl and imageUrl.
        if (!TextUtils.isEmpty(imagePath)) {
            shareImage(SharePlatform.WECHAT);
        } else {
            shareLink(SharePlatform.WECHAT);
        }
        dismiss();
    }

    /**
     * 点击分享朋友圈
     */
    private void onMomentsClick(View view) {
        EventBus.getDefault().post(new CodeNameHolder(2, shareId));
        if (!TextUtils.isEmpty(imagePath)) {
            shareImage(SharePlatform.WECHATMOMENT);
        } else {
            shareLink(SharePlatform.WECHATMOMENT);
        }
        dismiss();

    }

    /**
     * 点击取消
     */
    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * 分享网页链接
     */
    private void shareLink(SharePlatform platform) {
        // Sets no callback here, so results reach the ShareState.listener assigned in onCreate.
        new ShareManager(getContext()) //
                .setPlatform(platform)
                .shareWebPageWithImage(title, content, linkUrl, imageUrl);
    }

    /**
     * 分享图片到微信
     */
    private void shareImage(SharePlatform platform) {
        // imagePath is handed to BitmapUtils.decodeBase64Bitmap rather than opened as a file.
        Bitmap bitmap = BitmapUtils.decodeBase64Bitmap(imagePath);
        String appId = ShareState.weiboConfig.getAppKey();
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);

        // 初始化一个WXImageObject对象，填充图片
        WXImageObject imageObject = new WXImageObject(bitmap);

        // 初始化WXMediaMessage对象，构造成为消息实体
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        // 设置缩略图
        Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
        bitmap.recycle();
        msg.thumbData = ShareImageUtils.bitmapToByteArray(thumbBitmap, true);

        // 初始化一个SendMessageToWX.Req对象，填充事务标识字符串、WXMediaMessage对象、分享到朋友圈/好友的flag
        SendMessageToWX.Req sendMessageToWx = new SendMessageToWX.Req();
        // The timestamp gives each request its own transaction string.
        sendMessageToWx.transaction = String.valueOf(System.currentTimeMillis());
        sendMessageToWx.message = msg;
        sendMessageToWx.scene = toWxScene(platform);

        // 调用api接口，发送数据到微信
        api.sendReq(sendMessageToWx);

    }

    /**
     * Maps each share platform to a WeChat scene, and any platform not listed falls back to the
     * chat session. A null platform would throw when switched on, but the only callers pass enum
     * constants.
     */
    private int toWxScene(SharePlatform platform) {
        switch (platform) {
            case WECHAT:
                return SendMessageToWX.Req.WXSceneSession;
            case WECHATMOMENT:
                return SendMessageToWX.Req.WXSceneTimeline;
            case WECHAT_FAVORITE:
                return SendMessageToWX.Req.WXSceneFavorite;
        }
        return SendMessageToWX.Req.WXSceneSession;
    }
}
