/*
 * Share target shown to the user, made of a channel code, an icon value and a label.
 */
package cn.sylatec.medtime.domain.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 分享目标显示数据类
 */
public class ShareItem {

    /**
     * Channel codes stored in shareTo.
     */
    public static final int WEIXIN = 2;    // 微信分享
    public static final int WEIXIN_MOMENT = 3;    // 朋友圈

    @Retention(RetentionPolicy.SOURCE)
    private @interface ShareType {
    }

    public int shareTo;            // 分享渠道
    public int icon;
    public String name;

    public ShareItem(int shareTo, String name, int icon) {
        this.shareTo = shareTo;
        this.icon = icon;
        this.name = name;
    }
}
