/*
 * Lists the share targets ShareManager dispatches on; toString gives each a fixed label, e.g.
 * WECHATMOMENT prints WechatMoments.
 */
package cn.sylatec.library.share;

/**
 * 分享平台
 */
public enum SharePlatform {
  QQ("QQ"),
  QZONE("QZone"),
  WECHAT("WeChat"),
  WECHATMOMENT("WechatMoments"),
  SINAWEIBO("SinaWeibo"),
  WECHAT_FAVORITE("WechatFavorite"),
  COPYURL("CopyUrl");

  private final String label;

  SharePlatform(String label) {
    this.label = label;
  }

  @Override public String toString() {
    return label;
  }
}
