/*
 * Holds the WeChat share title, summary and logo inside a nested SiteInfo object, which mirrors a
 * siteInfo JSON field.
 */
package cn.sylatec.medtime.model;

/**
 * 微信分享
 */

public class WechatShareBean {

    public SiteInfo siteInfo;

    public static class SiteInfo {
        public String wechat_title;
        public String wechat_summary;
        public String wechat_logo;
    }
}
