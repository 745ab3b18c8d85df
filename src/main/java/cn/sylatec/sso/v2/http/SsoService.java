/*
 * Retrofit declaration of the account endpoints: login, logout, registration, password reset, and
 * phone, email and WeChat binding. Each method only describes a request, and Retrofit builds the
 * URL, fields and headers from the annotations. A returned Call sends nothing until it is executed
 * or enqueued. Registration runs as numbered paths, s1 then s2 then s3, and s2 and s3 both carry
 * phone, key, ac and countryCode. Depending on the endpoint, the account token travels as a form
 * field, a query parameter or the DXY-AUTH-TOKEN header.
 */
package cn.sylatec.sso.v2.http;

import cn.sylatec.sso.v2.model.SSOBaseBean;
import cn.sylatec.sso.v2.model.SSOBaseResult;
import cn.sylatec.sso.v2.model.UserLoginBean;
import cn.sylatec.sso.v2.model.SSOEmailBindBean;
import cn.sylatec.sso.v2.model.LostPasswordBean;
import cn.sylatec.sso.v2.model.SSOPhoneBindBean;
import cn.sylatec.sso.v2.model.RegisterOneBean;
import cn.sylatec.sso.v2.model.SSOSmsBean;
import cn.sylatec.sso.v2.model.SSOThirdPartyBindBean;
import cn.sylatec.sso.v2.model.WeixinBindBean;
import cn.sylatec.sso.v2.model.SSOWechatCheckBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface SsoService {

    // 发送登录短信验证码
    @FormUrlEncoded
    @POST("login/v2/phoneCode")
    Call<SSOBaseBean> loginWithPhoneCode(@FieldMap Map<String, String> map);

    // 绑定登录邮箱
    @FormUrlEncoded
    @POST("v2/email")
    Call<SSOBaseResult<SSOEmailBindBean>> bindEmail(@Field("token") String token,
                                                    @Field("email") String email,
                                                    @Field("ac") String ac,
                                                    @Field("mc") String mc
    );

    // 发送手机短信验证码，参数在请求的URL中
    @GET("v2/phone/sms")
    Call<SSOBaseBean> sendPhoneSms(@QueryMap Map<String, String> map);

    // 绑定/解绑手机号
    @FormUrlEncoded
    @POST("v2/phone")
    Call<SSOBaseResult<SSOPhoneBindBean>> bindPhone(@FieldMap Map<String, String> map);

    // 解绑微信号，参数在请求的URL中(token,ac,mc)
    @DELETE("v2/oauth2/wechat/bind")
    Call<SSOBaseBean> unbindWechat(@Query("token") String token, @Query("ac") String ac, @Query("mc") String mc);

    /**
     * Uses the same token, ac and mc query trio as the unbind above, but as a GET that returns a
     * typed payload wrapped in SSOBaseResult.
     */
    @GET("v2/oauth2/bind")
    Call<SSOBaseResult<SSOThirdPartyBindBean>> getThirdPartyBind(@Query("token") String token, @Query("ac") String ac, @Query("mc") String mc);

    // 手机号登录
    @FormUrlEncoded
    @POST("login/v2/phone")
    Call<UserLoginBean> loginWithPhone(@FieldMap Map<String, String> map);

    // 修改密码
    @FormUrlEncoded
    @POST("v2/password")
    Call<SSOBaseBean> changePassword(@FieldMap Map<String, String> map);

    // 参数(phone, code, key, ac, countryCode)
    @FormUrlEncoded
    @POST("reg2/phone/s2")
    Call<SSOBaseBean> verifyRegisterSms(@Field("code") String code, @Field("key") String key, @Field("phone") String phone, @Field("ac") String ac, @Field("countryCode") int countryCode);

    // 参数(phone,key, password, ac, countryCode)
    @FormUrlEncoded
    @PUT("reg2/phone/s3")
    Call<RegisterOneBean> setPasswordForPhone(@Field("phone") String phone, @Field("key") String key, @Field("password") String password, @Field("ac") String ac, @Field("countryCode") int countryCode);

    /**
     * The token goes in the DXY-AUTH-TOKEN header and the user id goes as form field u. Retrofit
     * leaves out a header whose value is null.
     */
    @FormUrlEncoded
    @POST("login/logout")
    Call<SSOBaseBean> logout(@Header("DXY-AUTH-TOKEN") String token, @Field("mc") String mc, @Field("ac") String ac, @Field("u") String userId);

    /**
     * The first registration step takes a free-form field map, so the caller decides every field
     * sent.
     */
    @FormUrlEncoded
    @POST("reg2/phone/s1")
    Call<SSOBaseBean> startPhoneRegistration(@FieldMap Map<String, String> map);

    // 参数(phone, ac, countryCode)
    @GET("reg/usms")
    Call<SSOBaseBean> sendRegisterSms(@Query("phone") String phone, @Query("countryCode") int countryCode);

    // 参数(phone, username, tempToken, code, upSmsKey, ac, countryCode)
    @FormUrlEncoded
    @POST("complete/phone/s2")
    Call<UserLoginBean> completePhoneRegistration(@Field("phone") String phone, @Field("code") String code, @Field("upSmsKey") String upSmsKey, @Field("username") String username, @Field("tempToken") String tempToken, @Field("countryCode") int countryCode);

    // 参数(username, code, ac)
    @FormUrlEncoded
    @POST("getpasswd/sms")
    Call<SSOSmsBean> verifySmsForPasswordReset(@Field("username") String username, @Field("code") String code, @Field("ac") String ac);

    /**
     * Password login, where the map supplies every form field, including the credential keys.
     */
    @FormUrlEncoded
    @POST("login/v2")
    Call<UserLoginBean> login(@FieldMap Map<String, String> map);

    // 参数(username, token, code, passwd, repasswd, ac)
    @FormUrlEncoded
    @POST("getpasswd/reset")
    Call<SSOBaseBean> resetPassword(@Field("username") String username, @Field("token") String token, @Field("code") String code, @Field("passwd") String passwd, @Field("repasswd") String repasswd, @Field("ac") String ac);

    /**
     * This is the first step of the complete/phone flow, whose second step,
     * completePhoneRegistration, returns a UserLoginBean.
     */
    @FormUrlEncoded
    @POST("complete/phone/s1")
    Call<SSOBaseBean> submitCompletePhone(@FieldMap Map<String, String> map);

    // 参数(username, ticket, ac, mc)
    @FormUrlEncoded
    @POST("oauth2/wechat/multiBoundUserLogin")
    Call<UserLoginBean> loginMultiBoundWechat(@Field("username") String username, @Field("ticket") String ticket, @Field("ac") String ac, @Field("mc") String mc);

    // 参数(accessToken, openId, ac, mc)
    @GET("oauth2/wechat/check")
    Call<SSOWechatCheckBean> checkWechatUser(@Query("accessToken") String accessToken, @Query("openId") String openId, @Query("ac") String ac, @Query("mc") String mc);

    // 参数(accessToken, openId, ac, mc)
    @FormUrlEncoded
    @POST("oauth2/wechat/register")
    Call<UserLoginBean> registerWechatUser(@Field("accessToken") String accessToken, @Field("openId") String openId, @Field("ac") String ac, @Field("mc") String mc);

    /**
     * type=weixin is fixed in the path, and Retrofit appends ac and mc after it, giving
     * ...checkBind?type=weixin&ac=..&mc=..
     */
    @GET("oauth2/checkBind?type=weixin")
    Call<WeixinBindBean> checkWechatBind(@Header("DXY-AUTH-TOKEN") String dxyToken, @Query("ac") String ac, @Query("mc") String mc);

    // 参数(accessToken, openId, ac, mc)
    @FormUrlEncoded
    @POST("oauth2/wechat/bind")
    Call<SSOBaseBean> bindWechatAccount(@Header("DXY-AUTH-TOKEN") String dxyToken,
                                        @Field("accessToken") String accessToken,
                                        @Field("openId") String openId,
                                        @Field("ac") String ac,
                                        @Field("mc") String mc);

    @FormUrlEncoded
    @POST("getpasswd")
    Call<LostPasswordBean> requestPasswordReset(@FieldMap Map<String, String> map);

    /**
     * Unlike the others, this method returns an RxJava Observable. The Retrofit instance therefore
     * needs an RxJava2 call adapter, and the request starts only on subscription.
     */
    @FormUrlEncoded
    @POST("sms/isReceivedCode")
    Observable<SSOBaseBean> checkSmsReceived(@Field("mobile") String mobile, @Field("countryCode") int countryCode);

}
