/*
 * Two GET calls: the first trades an authorization code, app id and secret for a token bean
 * (grant_type is fixed in the path), and the second reads user info for an access token and
 * openid.
 */
package cn.sylatec.sso.v2.http;

import cn.sylatec.sso.v2.model.WeixinBean;
import cn.sylatec.sso.v2.model.WechatUserInfoBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WechatApi {

    @GET("userinfo")
    Call<WechatUserInfoBean> getWechatUserInfo(@Query("access_token") String token, @Query("openid") String openid);

    @GET("oauth2/access_token?grant_type=authorization_code")
    Call<WeixinBean> getWechatAccessToken(@Query("appid") String appid, @Query("secret") String secret, @Query("code") String code);

}
