package cn.sylatec.sso.v2.net;

import android.content.Context;

import cn.sylatec.sso.v2.http.SsoClient;
import cn.sylatec.sso.v2.model.UserLoginBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Login on the SSO server with a WeChat identity (the access token and open id that WeChat's
 * OAuth answered), for the device udid and the app's channel (client).
 */
public interface SsoWechatLoginApi {

    /**
     * The service whose requests also carry the given params (SsoClient.create).
     */
    static SsoWechatLoginApi create(Context context, Map<String, String> params) {
        return SsoClient.create(context, SsoWechatLoginApi.class, params);
    }

    // 参数(accessToken, openId, udid, client)
    @FormUrlEncoded
    @POST("oauth2/wechat/login")
    Call<UserLoginBean> login(@Field("accessToken") String accessToken, @Field("openId") String openId,
                              @Field("udid") String udid, @Field("client") String client);
}
