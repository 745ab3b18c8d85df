/*
 * Talks to the resource-package server. buildRequest gathers the app name and version together
 * with the built-in and sdcard package versions, checkPatch posts that for a named package, and
 * downloadFile fetches the package or signature addresses from the answer. getService picks the
 * test or production host by LoginUtil.isTestEnvironment and builds a Retrofit instance with Gson
 * conversion and RxJava2 calls.
 */
package cn.sylatec.library.hybrid.api;

import android.content.Context;

import cn.sylatec.library.basesdk.AppInfoUtils;
import cn.sylatec.library.hybrid.HybridConfig;
import cn.sylatec.library.hybrid.model.ResPatchBean;
import cn.sylatec.library.hybrid.model.ResRequestBean;
import cn.sylatec.medtime.network.api.WisdomApi;
import cn.sylatec.sso.v2.util.LoginUtil;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 资源包更新接口
 */
public interface ResourceApi {

    /**
     * 请求服务端资源包更新信息
     *
     * @param hybridName 资源包的名字，见 ResourceUpdater.getHybridNameForApp
     */
    @POST("hybrid/api/resource/{name}/patch")
    Call<ResPatchBean> checkPatch(@Body ResRequestBean request, @Path("name") String hybridName);

    /**
     * 下载资源包或其签名
     */
    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);

    /**
     * 请求参数：app 及本地资源包的版本
     *
     * @param test   是否请求测试资源包
     * @param testId 测试资源包的 id，test 为 false 时不用
     */
    static ResRequestBean buildRequest(Context context, boolean test, String testId) {
        // Fields are read fresh on each call, so the versions reflect HybridConfig at that moment.
        ResRequestBean request = new ResRequestBean();
        request.app = AppInfoUtils.getAppName(context);
        request.app_version = LoginUtil.getVersionName(context);
        request.app_resource_version = HybridConfig.getAppVersion(context);
        request.sdcard_resource_version = HybridConfig.getSdcardVersion(context);
        request.test = test;
        // test_id stays null unless a test package is asked for, and the default Gson leaves a
        // null field out of the body.
        if (test) {
            request.test_id = testId;
        }
        return request;
    }

    static ResourceApi getService(Context context) {
        String baseUrl = LoginUtil.isTestEnvironment(context) ? "http://hybrid-test.example/" : "https://hybrid.example/";
        // No client is set, so Retrofit uses a default OkHttp client without the interceptor the
        // feedback service adds.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(WisdomApi.resolveBaseUrl(baseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(ResourceApi.class);
    }
}
