/*
 * Builds the Retrofit invite service and the common query parameters that both invite callers
 * send. The environment flag chooses the base URL and turns on full body logging, and every client
 * carries the auth and sign interceptors.
 */
package cn.sylatec.library.invite.api;

import android.content.Context;

import cn.sylatec.library.basesdk.SessionHelper;
import cn.sylatec.medtime.network.api.WisdomApi;
import cn.sylatec.sso.v2.http.interceptor.AuthInterceptor;
import cn.sylatec.sso.v2.http.interceptor.SignInterceptor;
import cn.sylatec.sso.v2.util.LoginUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class InviteApiClient {

  public static InviteApi createApi(Context context) {
    boolean isDebug = LoginUtil.isTestEnvironment(context);
    String inviteBaseUrl = isDebug ? "http://staging.example/invitecenter/api/" : "https://service.example/invitecenter/api/";

    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    if (isDebug) {
      // Added before the other two interceptors, so it logs the request as it stands before
      // AuthInterceptor and SignInterceptor act on it.
      HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
      builder.addInterceptor(loggingInterceptor);
    }

    builder.addInterceptor(new AuthInterceptor(context));
    builder.addInterceptor(new SignInterceptor());

    // A new OkHttpClient and Retrofit are built on every call, and the Gson converter maps
    // responses onto the bean classes.
    Retrofit.Builder inviteBuilder = new Retrofit.Builder()
      .baseUrl(WisdomApi.resolveBaseUrl(inviteBaseUrl))
      .addConverterFactory(GsonConverterFactory.create())
      .client(builder.build());
    return inviteBuilder.build().create(InviteApi.class);
  }

  public static Map<String, String> buildParams(Context context, int projectType) {
    Map<String, String> params = new HashMap<>();
    // u is sent only for a logged-in user.
    if (LoginUtil.isLoggedIn(context)) {
      params.put("u", LoginUtil.getUsername(context));
    }
    params.put("ac", LoginUtil.getAppCode(context));
    // Only values of 0 or more are sent, so the -1 default is left out while 0 goes out as "0".
    if (projectType > -1) {
      params.put("projectType", String.valueOf(projectType));
    }
    params.put("mc", LoginUtil.getDeviceId(context));
    params.put("vs", LoginUtil.getOsVersion());
    params.put("vc", LoginUtil.getVersionCode(context));
    params.put("hardName", LoginUtil.getHardwareName());
    params.put("deviceName", LoginUtil.getDeviceName());
    params.put("bv", "2018");
    params.put("s_sid", SessionHelper.getInstance().getSessionId());

    return params;
  }
}
