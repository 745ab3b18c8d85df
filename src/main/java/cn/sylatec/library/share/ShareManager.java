/*
 * Routes a share request to the WeChat, QQ, Weibo or clipboard code according to the chosen
 * SharePlatform. Calls go setPlatform, then setCallback, then one share method. setPlatform stores
 * the platform both here and in the static ShareState, which the WeChat code reads. setCallback
 * only writes ShareState.listener. Image sharing first asks for storage read permission and
 * dispatches inside the grant callback, while web page sharing dispatches at once; outcomes are
 * reported to ShareState.listener.
 */
package cn.sylatec.library.share;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import cn.sylatec.library.share.api.ShareListener;
import cn.sylatec.library.share.api.qq.DXYQQShareActivity;
import cn.sylatec.library.share.api.sina.DXYSinaActivity;
import cn.sylatec.library.share.api.wechat.WeChatShare;
import cn.sylatec.library.share.config.ShareMessage;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

/**
 * 分享管理
 */

public class ShareManager {

  /**
   * Used for the permission request, the denial toast and the clipboard service, and handed to
   * each platform sharer.
   */
  private Context context;

  /**
   * Read by the switch in each share method; a share before setPlatform switches on null and
   * throws NullPointerException.
   */
  private SharePlatform platform;

  public ShareManager(Context context) {
    this.context = context;
  }

  /**
   * 设置分享平台
   *
   * @param platform 分享平台
   * @return 分享管理
   */
  public ShareManager setPlatform(SharePlatform platform) {
    this.platform = platform;

    // Mirrored into ShareState because WeChatShare picks its scene from that copy and
    // ShareState.handleResponse reports with it; handleResponse clears it, so setPlatform has to
    // be called again before the next WeChat share.
    ShareState.platform = platform;

    return this;
  }

  /**
   * 设置分享回调
   *
   * @param listener 分享回调
   * @return 分享管理
   */
  public ShareManager setCallback(ShareListener listener) {
    // The listener is static, so the latest setCallback from any ShareManager receives every
    // result, and handleResponse clears it after one response.
    ShareState.listener = listener;
    return this;
  }

  /**
   * 将分享内容复制到剪切板
   *
   * @param context 上下文
   * @param url URL
   */
  private void copyToClipboard(Context context, String url) {
    // Any failure, including a missing clipboard service, is reported as onFailure with a null
    // message.
    try {
      ClipboardManager clipboard =
          (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

      // The label only names the clip; just the URL text is copied.
      ClipData clip = ClipData.newPlainText("分享的链接", url);
      if (clipboard != null) {
        clipboard.setPrimaryClip(clip);
        // ShareState.listener is used here without a null check, so setCallback must have been
        // called before a COPYURL share.
        ShareState.listener.onSuccess(SharePlatform.COPYURL);
      } else {
        ShareState.listener.onFailure(SharePlatform.COPYURL, null);
      }
    } catch (Exception e) {
      ShareState.listener.onFailure(SharePlatform.COPYURL, null);
    }
  }

  /**
   * 分享图片
   *
   * @param imagePath 图片绝对路径
   */
  public void shareImage(String imagePath) {
    // Passes an empty description, which only the Weibo branch uses.
    shareImageWithPermission(imagePath, "");
  }

  /**
   * 分享图片
   *
   * @param imagePath 图片绝对路径
   * @param text 图片描述
   */
  public void shareImageWithPermission(final String imagePath, final String text) {
    // Sharing happens inside the grant callback, so the platform field is read at that moment, not
    // when this method is called.
    AndPermission.with(context)
        .runtime()
        .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
        .onGranted(new Action<List<String>>() {
          @Override
          public void onAction(List<String> permissions) {
            switch (platform) {
              case WECHAT:
              case WECHATMOMENT:
              case WECHAT_FAVORITE:
                new WeChatShare(context).shareImage(imagePath);
                break;
              case QQ:
                DXYQQShareActivity.shareImage(context, false, imagePath);
                break;
              case QZONE:
                DXYQQShareActivity.shareImage(context, true, imagePath);
                break;
              case SINAWEIBO:
                DXYSinaActivity.shareImage(context, imagePath, text);
                break;
              case COPYURL:
                // Images cannot go to the clipboard, so COPYURL reports a failure with a message
                // instead of copying.
                ShareState.listener.onFailure(SharePlatform.COPYURL,
                    new ShareMessage("不支持复制图片"));
                break;
            }
          }
        })
        .onDenied(new Action<List<String>>() {
          @Override
          public void onAction(List<String> permissions) {
            // A denial only shows a toast; the listener gets no onFailure, so a caller waiting on
            // it hears nothing.
            Toast.makeText(context, "没有权限", Toast.LENGTH_SHORT).show();
          }
        })
        .start();
  }

  /**
   * 分享网页
   *
   * @param title 标题
   * @param description 描述
   * @param url URL
   */
  public void shareWebPage(String title, String description, String url) {
    // No permission is asked here; for COPYURL only the URL is copied and the title and
    // description are dropped.
    switch (platform) {
      case WECHAT:
      case WECHATMOMENT:
      case WECHAT_FAVORITE:
        new WeChatShare(context).shareWebPage(title, description, url);
        break;
      case QQ:
        DXYQQShareActivity.shareWebPage(context, false, title, description, url);
        break;
      case QZONE:
        DXYQQShareActivity.shareWebPage(context, true, title, description, url);
        break;
      case SINAWEIBO:
        DXYSinaActivity.shareWebPage(context, title, description, url);
        break;
      case COPYURL:
        copyToClipboard(context, url);
        break;
    }
  }

  /**
   * 分享网页
   *
   * @param title 标题
   * @param description 描述
   * @param url URL
   * @param imageUrl 图片url
   */
  public void shareWebPageWithImage(String title, String description, String url, String imageUrl) {
    switch (platform) {
      case WECHAT:
      case WECHATMOMENT:
      case WECHAT_FAVORITE:
        // WeChat downloads imageUrl first and sends once the bitmap arrives; QQ and Weibo are
        // handed the URL as it is.
        new WeChatShare(context).shareWebPageWithImageUrl(title, description, url, imageUrl);
        break;
      case QQ:
        DXYQQShareActivity.shareWebPageWithImage(context, false, title, description, url, imageUrl);
        break;
      case QZONE:
        DXYQQShareActivity.shareWebPageWithImage(context, true, title, description, url, imageUrl);
        break;
      case SINAWEIBO:
        DXYSinaActivity.shareWebPageWithImage(context, title, description, url, imageUrl);
        break;
      case COPYURL:
        copyToClipboard(context, url);
        break;
    }
  }
}
