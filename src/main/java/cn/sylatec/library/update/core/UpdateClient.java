/*
 * Prepares a version check in two parts: buildParams gathers the form fields that checkVersion
 * expects from login, device and preference helpers, and createApi builds a Retrofit UpdateApi
 * whose client adds auth and signing interceptors. The LoginUtil test-environment flag picks the
 * base URL and also decides whether request bodies are logged. Callers pass the map from
 * buildParams to checkVersion on the created api.
 */
package cn.sylatec.library.update.core;

import android.content.Context;

import cn.sylatec.library.update.UpdateConfig;
import cn.sylatec.library.update.api.UpdateApi;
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

public class UpdateClient {

    public static Map<String, String> buildParams(Context context, boolean isManualUpdate) {
        Map<String, String> params = new HashMap<>();
        // The u field is sent only when a user is logged in; otherwise the map has no u key at
        // all.
        if (LoginUtil.isLoggedIn(context)) {
            params.put("u", LoginUtil.getUsername(context));
        }
        params.put("mc",LoginUtil.getDeviceId(context));
        params.put("ac", LoginUtil.getAppCode(context));
        params.put("vs", LoginUtil.getOsVersion());
        params.put("vc",  LoginUtil.getVersionCode(context));
        params.put("hardName", LoginUtil.getHardwareName());
        params.put("deviceName", LoginUtil.getDeviceName());
        params.put("bv", "2018");
        params.put("channel", UpdateConfig.getChannel(context));
        // A manual check reports manual, and a first run with no saved version sends prev_version
        // as unknown.
        params.put("update_type", UpdatePrefs.getUpdateType(context,isManualUpdate));
        params.put("prev_version", UpdatePrefs.getOldVersionOrUnknown(context));

        return params;
    }

    public static UpdateApi createApi(Context context) {
        boolean testServer = LoginUtil.isTestEnvironment(context);
        String baseUrl = testServer ? "http://staging.example/api/" : "https://service.example/api/";

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Body-level logging is added only for the test server.
        if (testServer) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(loggingInterceptor);
        }

        //登录信息
        builder.addInterceptor(new AuthInterceptor(context));
        //签名
        builder.addInterceptor(new SignInterceptor());

        // The chosen URL passes through WisdomApi.resolveBaseUrl, and Gson maps the JSON response
        // to DXYUpdateBean.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(WisdomApi.resolveBaseUrl(baseUrl))
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(UpdateApi.class);
    }

}
