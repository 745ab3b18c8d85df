/*
 * Describes one share target, pairing a platform code with its display name and icon id.
 */
package cn.sylatec.medtime.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 分享item
 */
public class ShareItem {

    public static final int WEIXIN= 2;
    public static final int WEIXIN_MOMENT= 3;

    //分享平台名称
    public String name;
    //分享平台icon
    public int icon;

    /**
     * ShareType has source retention and lists no allowed values, so any int is accepted here,
     * including codes other than WEIXIN and WEIXIN_MOMENT.
     */
    @ShareType
    public int shareTo;

    /**
     * The argument order is shareTo, name, icon, which differs from the order of the assignments
     * below.
     */
    public ShareItem(int shareTo, String name, int icon) {
        this.shareTo = shareTo;
        this.icon = icon;
        this.name = name;
    }

    @Retention(RetentionPolicy.SOURCE)
    private @interface ShareType{

    }

}
