/*
 * Holds int constants, grouped in StringResources, that are looked up as resource ids.
 * WeChatShare, for one, passes wechat_not_install to Context.getString. Each value must therefore
 * equal the id the built app assigns to that resource; otherwise the lookup gives another string
 * or throws Resources.NotFoundException.
 */
package cn.sylatec.library.share;

/**
 * 资源文件
 */
public final class ShareResources {

    /*
     * 字符串资源
     */
    public static final class StringResources {

        /**
         * These are plain literals rather than references, so they have to be kept in step by hand
         * with the app's built resource ids.
         */
        public static final int dxy_share = 2131755170;
        /**
         * 分享取消
         **/
        public static final int dxy_share_cancel = 2131755171;
        /**
         * 分享失败
         **/
        public static final int dxy_share_failed = 2131755172;
        /**
         * 分享的图片不能为空
         **/
        public static final int dxy_share_image_not_null = 2131755173;
        /**
         * 分享成功
         **/
        public static final int dxy_share_success = 2131755174;
        /**
         * 分享的标题不能为空
         **/
        public static final int dxy_share_title_not_null = 2131755175;
        /**
         * 分享到
         **/
        public static final int dxy_share_to = 2131755176;
        /**
         * 分享的URL不能为空
         **/
        public static final int dxy_share_url_not_null = 2131755177;
        /**
         * 缺少必要参数
         **/
        public final static int missing_parameters = 2131755356;

        public static final int permission_name_accounts = 2131755402;

        public static final int permission_name_calendar = 2131755403;

        public static final int permission_name_camera = 2131755404;

        public static final int permission_name_contacts = 2131755405;

        public static final int permission_name_location = 2131755406;

        public static final int permission_name_microphone = 2131755407;

        public static final int permission_name_phone = 2131755408;

        public static final int permission_name_sensors = 2131755409;

        public static final int permission_name_sms = 2131755410;

        public static final int permission_name_storage = 2131755411;

        public static final int status_bar_notification_info_overflow = 2131755687;
        /**
         * 微信未安装
         **/
        public static final int wechat_not_install = 2131755764;

        /**
         * 应用名称
         **/
        public static final int app_name = 2131755097;
    }
}
