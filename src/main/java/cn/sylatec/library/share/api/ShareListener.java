package cn.sylatec.library.share.api;

import cn.sylatec.library.share.SharePlatform;
import cn.sylatec.library.share.config.ShareMessage;

/**
 * 分享回调
 */

public interface ShareListener {

  /**
   * 分享成功
   *
   * @param platform 分享平台
   */
  void onSuccess(SharePlatform platform);

  /**
   * 分享失败
   *
   * @param platform 分享平台
   * @param message 错误信息
   */
  void onFailure(SharePlatform platform, ShareMessage message);

  /**
   * 取消分享
   *
   * @param platform 分享平台
   */
  void onCancel(SharePlatform platform);
}
