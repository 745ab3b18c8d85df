package cn.sylatec.sso.v2.util;

import android.content.Context;

import cn.sylatec.sso.v2.SSOConfig;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The WeChat app, through the WeChat SDK, under the app id of SSOConfig.
 */
public class WeChatUtils {

    public static IWXAPI getApi(Context context) {
        return WXAPIFactory.createWXAPI(context.getApplicationContext(), SSOConfig.getInstance(context).appId, true);
    }

    /**
     * Registers the app with WeChat, before a login through it.
     */
    public static void init(Context context) {
        getApi(context).registerApp(SSOConfig.getInstance(context).appId);
    }

    /**
     * Whether WeChat is installed on the device.
     */
    public static boolean isWeChatAvailable(Context context) {
        return getApi(context).isWXAppInstalled();
    }
}
