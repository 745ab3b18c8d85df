/*
 * Keeps one process-wide Retrofit configured with fixed timeouts, five OkHttp interceptors, Gson
 * conversion and RxJava2 call adapters, and builds API proxies from it. getInstance stores the
 * application context in a static field before touching the lazy holder, so the first call's
 * context reaches the constructor. reinitRetrofit later rebuilds the same setup from the most
 * recently stored context and swaps in the new Retrofit.
 */
package cn.sylatec.medtime.caring.c;

import android.content.Context;

import cn.sylatec.medtime.caring.c.a.ApiService;
import cn.sylatec.medtime.network.interceptor.AppHeaderInterceptor;
import cn.sylatec.medtime.network.interceptor.CacheInterceptor;
import cn.sylatec.medtime.network.interceptor.CommonParamsInterceptor;
import cn.sylatec.medtime.network.api.WisdomApi;
import cn.sylatec.sso.v2.http.interceptor.AuthInterceptor;
import cn.sylatec.sso.v2.http.interceptor.SignInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    /**
     * Overwritten on every getInstance call; read once when the holder initializes and again by
     * each reinitRetrofit.
     */
    private static Context appContext;

    private Retrofit retrofit;

    /**
     * 单例
     */
    private static class SingletonHolder {
        /**
         * The holder class initializes, and so constructs the client, on its first access inside
         * getInstance, after appContext has been set.
         */
        private static final RetrofitClient instance = new RetrofitClient(appContext);
    }

    private RetrofitClient(Context context) {
        initRetrofit(context);
    }

    public static RetrofitClient getInstance(Context context) {
        appContext = context.getApplicationContext();
        return SingletonHolder.instance;
    }

    private void initRetrofit(Context context) {
        // 拦截器
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.connectTimeout(10, TimeUnit.SECONDS);
        okHttpClientBuilder.readTimeout(15, TimeUnit.SECONDS);
        okHttpClientBuilder.writeTimeout(15, TimeUnit.SECONDS);

        // OkHttp runs application interceptors in the order added, so each request passes auth,
        // app headers, cache, signing and then common parameters on its way out.
        okHttpClientBuilder.addInterceptor(new AuthInterceptor(context.getApplicationContext()));
        okHttpClientBuilder.addInterceptor(new AppHeaderInterceptor(context.getApplicationContext()));
        okHttpClientBuilder.addInterceptor(new CacheInterceptor(context.getApplicationContext()));
        okHttpClientBuilder.addInterceptor(new SignInterceptor());
        okHttpClientBuilder.addInterceptor(new CommonParamsInterceptor(context.getApplicationContext()));

        OkHttpClient okHttpClient = okHttpClientBuilder.build();
        retrofit = new Retrofit.Builder()
                .baseUrl(WisdomApi.resolveBaseUrl(ApiService.getBaseUrl()))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build();
    }

    /**
     * 获取ApiService
     */
    public <T> T createService(Class<T> service) {
        // Each call builds a new proxy tied to the current Retrofit; proxies made before
        // reinitRetrofit keep the old client and base URL.
        return retrofit.create(service);
    }

    /**
     * 重新初始化Retrofit
     */
    public void reinitRetrofit() {
        // 拦截器
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.connectTimeout(10, TimeUnit.SECONDS);
        okHttpClientBuilder.readTimeout(15, TimeUnit.SECONDS);
        okHttpClientBuilder.writeTimeout(15, TimeUnit.SECONDS);

        okHttpClientBuilder.addInterceptor(new AuthInterceptor(appContext.getApplicationContext()));
        okHttpClientBuilder.addInterceptor(new AppHeaderInterceptor(appContext.getApplicationContext()));
        okHttpClientBuilder.addInterceptor(new CacheInterceptor(appContext.getApplicationContext()));
        okHttpClientBuilder.addInterceptor(new SignInterceptor());
        okHttpClientBuilder.addInterceptor(new CommonParamsInterceptor(appContext.getApplicationContext()));


        OkHttpClient okHttpClient = okHttpClientBuilder.build();
        // The base URL is resolved again here, so a changed WisdomApi.resolveBaseUrl result
        // reaches only services created after this assignment.
        retrofit = new Retrofit.Builder()
                .baseUrl(WisdomApi.resolveBaseUrl(ApiService.getBaseUrl()))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build();
    }
}
