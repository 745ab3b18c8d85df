/*
 * Holds Weibo app settings, built by chaining setters after create(); ShareState keeps one
 * instance. The scope has no setter and stays fixed, and the redirect URL starts at a default that
 * setRedirectUrl replaces.
 */
package cn.sylatec.library.share.config;

/**
 * 微博配置
 */

public class WeiboConfig {
  private String appKey;
  private String appSecret;
  private String packageName;
  private String redirectUrl = "https://api.weibo.com/oauth2/default.html";
  /**
   * A comma-separated permission list, joined into one string when the object is constructed.
   */
  private String scope = "email,direct_messages_read,direct_messages_write," + "friendships_groups_read,"
          + "friendships_groups_write,statuses_to_me_read,"
          + "follow_app_official_microblog," + "invitation_write";

  public static WeiboConfig create() {
    return new WeiboConfig();
  }

  public WeiboConfig setAppKey(String appKey) {
    this.appKey = appKey;

    return this;
  }

  public WeiboConfig setAppSecret(String appSecret) {
    this.appSecret = appSecret;

    return this;
  }

  public WeiboConfig setPackageName(String packageName) {
    this.packageName = packageName;

    return this;
  }

  public WeiboConfig setRedirectUrl(String redirectUrl) {
    this.redirectUrl = redirectUrl;

    return this;
  }

  /**
   * WeChatShare also reads this value as its WeChat app id.
   */
  public String getAppKey() {
    return appKey;
  }

  public String getAppSecret() {
    return appSecret;
  }

  public String getPackageName() {
    return packageName;
  }

  public String getRedirectUrl() {
    return redirectUrl;
  }

  public String getScope() {
    return scope;
  }

}
