package cn.sylatec.sso.v2.net;

import cn.sylatec.medtime.network.api.WisdomApi;
import cn.sylatec.sso.v2.http.SsoClient;
import cn.sylatec.sso.v2.http.WechatApi;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The client of WeChat's own OAuth API (access token, user info), called directly with the app's
 * WeChat id and secret. It carries none of the SSO headers or params. The "sp_base_api" switch
 * applies as to every client of the app.
 */
public class SsoApiClient {

    private static SsoApiClient instance;

    private final WechatApi service;

    private SsoApiClient() {
        service = new Retrofit.Builder()
                .baseUrl(WisdomApi.resolveBaseUrl("https://api.weixin.qq.com/sns/"))
                .callbackExecutor(SsoClient.MAIN_THREAD)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(WechatApi.class);
    }

    public static synchronized SsoApiClient getInstance() {
        if (instance == null) {
            instance = new SsoApiClient();
        }
        return instance;
    }

    public WechatApi getService() {
        return service;
    }
}
