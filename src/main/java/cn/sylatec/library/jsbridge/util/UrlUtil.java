/*
 * Builds H5 page and image URLs. The type overload delegates to RequestParams.buildIdentifyUrl.
 * The id overload picks the test or production host, resolves it through WisdomApi.resolveBaseUrl,
 * and then appends the private image path and the id.
 */
package cn.sylatec.library.jsbridge.util;

import android.content.Context;

import cn.sylatec.medtime.network.RequestParams;
import cn.sylatec.medtime.network.api.WisdomApi;
import cn.sylatec.sso.v2.util.LoginUtil;

/**
 * H5 页面和上传图片的地址
 */
public class UrlUtil {

    /**
     * 认证页面：type 8 为未认证时的认证申请，9 为已认证用户的认证信息
     */
    public static String getUrl(Context context, int type) {
        return RequestParams.buildIdentifyUrl(type);
    }

    /**
     * 上传后的图片地址，与上传接口（UploadImageClient）在同一个服务器上
     */
    public static String getUrl(Context context, long imageId) {
        String baseUrl = LoginUtil.isTestEnvironment(context) ? "http://i.testhost.example/" : "https://i.mainhost.example/";
        return WisdomApi.resolveBaseUrl(baseUrl) + "snsapi/home/images/private/" + imageId;
    }
}
