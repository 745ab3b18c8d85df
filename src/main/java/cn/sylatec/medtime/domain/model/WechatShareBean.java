/*
 * The site's share title, summary and logo, nested under siteInfo as in the JSON.
 */
package cn.sylatec.medtime.domain.model;

public class WechatShareBean {

    public SiteInfo siteInfo;

    public static class SiteInfo {

        public String wechat_title;
        public String wechat_summary;
        public String wechat_logo;
    }
}
