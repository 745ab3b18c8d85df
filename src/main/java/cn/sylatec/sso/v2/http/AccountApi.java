package cn.sylatec.sso.v2.http;

import android.content.Context;

import cn.sylatec.sso.v2.model.SSODoctorData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The account calls of the SSO server. getService and create give the SsoService (login,
 * registration, password, completion, WeChat binding); getInstance gives the doctor-account calls
 * declared here, which SsoService lacks: the lookup of the app accounts of the logged-in user,
 * the binding of one, and its login.
 */
public interface AccountApi {

    static SsoService getService(Context context) {
        return SsoClient.create(context, SsoService.class, null);
    }

    /**
     * The SsoService whose requests also carry the given params (SsoClient.create).
     */
    static SsoService create(Context context, Map<String, String> params) {
        return SsoClient.create(context, SsoService.class, params);
    }

    static AccountApi getInstance(Context context) {
        return SsoClient.create(context, AccountApi.class, null);
    }

    // 参数(ac, clientId, deviceId)
    @GET("app/users")
    Call<SSODoctorData> getDoctorUsers(@Query("ac") String ac, @Query("clientId") String clientId,
                                       @Query("deviceId") String deviceId);

    // 参数(unique_id, timestamp, auth_type, secret, deviceId, clientId)
    @FormUrlEncoded
    @POST("app/users/bind")
    Call<SSODoctorData> bindDoctorUser(@Field("unique_id") String uniqueId,
                                       @Field("timestamp") String timestamp,
                                       @Field("auth_type") String authType,
                                       @Field("secret") String secret,
                                       @Field("deviceId") String deviceId,
                                       @Field("clientId") String clientId);

    // 参数(unique_id, timestamp, auth_type, secret, deviceId, clientId)
    @FormUrlEncoded
    @POST("app/users/login")
    Call<SSODoctorData> loginDoctorUser(@Field("unique_id") String uniqueId,
                                        @Field("timestamp") String timestamp,
                                        @Field("auth_type") String authType,
                                        @Field("secret") String secret,
                                        @Field("deviceId") String deviceId,
                                        @Field("clientId") String clientId);
}
