package cn.sylatec.medtime.network;

import android.content.Context;

import cn.sylatec.medtime.network.api.WisdomApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A Retrofit client for one host, given by the subclass. Services may return RxJava 1 Observables
 * or plain Calls. The OkHttp client and the Gson are those of video.api.ServiceFactory: the same
 * interceptors (auth, app headers, cache, sign, common params) and the CMS message deserializers.
 */
public abstract class RetrofitClient {

    /**
     * The application context, so that no Activity is held.
     */
    protected final Context context;

    private Retrofit retrofit;

    public RetrofitClient(Context context) {
        this.context = context.getApplicationContext();
        init();
    }

    /**
     * The host's own address, ending in "/". The "sp_base_api" switch is applied on top of it
     * (WisdomApi.resolveBaseUrl).
     */
    protected abstract String getBaseUrl();

    /**
     * Builds the client again from the current address, e.g. after a switch of hosts. Services
     * made before keep the old client; later createService calls get the new one.
     */
    public void init() {
        retrofit = new Retrofit.Builder()
                .baseUrl(WisdomApi.resolveBaseUrl(getBaseUrl()))
                .addConverterFactory(GsonConverterFactory.create(
                        cn.sylatec.medtime.video.api.ServiceFactory.Companion.createGson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(cn.sylatec.medtime.video.api.ServiceFactory.Companion
                        .createOkHttpClient(context).build())
                .build();
    }

    /**
     * Each call makes a new proxy bound to the current client.
     */
    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }
}
