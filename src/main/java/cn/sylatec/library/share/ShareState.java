/*
 * Keeps share state in static fields shared by every ShareManager and WeChatShare: the Weibo
 * config, whose app key WeChatShare also uses as its WeChat app id, the current platform, and the
 * result listener. handleResponse turns a WeChat BaseResp into exactly one listener call when a
 * listener is set. It then clears both listener and platform, so each share needs them set again.
 */
package cn.sylatec.library.share;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import cn.sylatec.library.share.api.ShareListener;
import cn.sylatec.library.share.config.ShareMessage;
import cn.sylatec.library.share.config.WeiboConfig;

/**
 * 分享状态
 */

public class ShareState {

  public static WeiboConfig weiboConfig;
  public static SharePlatform platform;
  public static ShareListener listener;

  /**
   * Must run before any WeChatShare is created, since its constructor dereferences weiboConfig.
   */
  public static void setWeiboConfig(WeiboConfig config) {
    weiboConfig = config;
  }

  /**
   * 响应分享回调
   *
   * @param resp baseResp
   */
  public static void handleResponse(BaseResp resp) {
    // Error codes other than success and cancel are reported as failures; the state is cleared below.
    switch (resp.errCode) {
      case BaseResp.ErrCode.ERR_OK:
        if (listener != null) {
          listener.onSuccess(platform);
        }
        break;
      case BaseResp.ErrCode.ERR_USER_CANCEL:
        if (listener != null) {
          listener.onCancel(platform);
        }

        break;
      case BaseResp.ErrCode.ERR_AUTH_DENIED:
      default:
        if (listener != null) {
          listener.onFailure(platform, new ShareMessage(""));
        }

        break;
    }

    listener = null;

    if (platform != null) {
      platform = null;
    }
  }
}
