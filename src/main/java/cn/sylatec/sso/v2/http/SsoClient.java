package cn.sylatec.sso.v2.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sylatec.medtime.network.api.WisdomApi;
import cn.sylatec.sso.v2.http.interceptor.AppEnvHeaderInterceptor;
import cn.sylatec.sso.v2.http.interceptor.AuthInterceptor;
import cn.sylatec.sso.v2.http.interceptor.CommonParamsInterceptor;
import cn.sylatec.sso.v2.model.SSOBaseResult;
import cn.sylatec.sso.v2.model.SSOThirdPartyBindBean;
import cn.sylatec.sso.v2.util.LoginUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The HTTP client of the SSO server (https://auth host/api/, the host whose cookies CookieUtil
 * sets). Every request carries the user's token (AuthInterceptor), the app headers
 * (AppEnvHeaderInterceptor) and the common params
 * (CommonParamsInterceptor: ac, mc, vs, vc, and u and username when logged in). The
 * "sp_base_api" switch applies as to every client of the app (WisdomApi.resolveBaseUrl).
 */
public class SsoClient {

    /**
     * Answer of refreshSession.
     */
    public interface Callback {
        void onResult(boolean success);
    }

    /**
     * Callbacks run on the main thread, as the screens expect.
     */
    public static final Executor MAIN_THREAD = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    private SsoClient() {
    }

    /**
     * The SSO server's API root: the -net domain online, the other one on the test hosts.
     */
    static String getBaseUrl(Context context) {
        return LoginUtil.useNetDomain(context)
                ? "https://auth.medsite-net.example/api/" : "https://auth.medsite.example/api/";
    }

    /**
     * A service on the SSO server. Each extra param is sent with every request of the service
     * that does not carry that param already: as a form field of a form body, as a query
     * parameter otherwise. Null values are left out.
     */
    public static <T> T create(Context context, Class<T> service, Map<String, String> extraParams) {
        return create(context.getApplicationContext(), getBaseUrl(context), service, extraParams);
    }

    /**
     * A service on the given host, with the same headers and common params.
     */
    public static <T> T create(Context context, String baseUrl, Class<T> service,
                               Map<String, String> extraParams) {
        Context app = context.getApplicationContext();
        final Map<String, String> extra = extraParams == null
                ? new HashMap<String, String>() : new HashMap<>(extraParams);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        return chain.proceed(withExtraParams(chain.request(), extra));
                    }
                })
                .addInterceptor(new AuthInterceptor(app))
                .addInterceptor(new AppEnvHeaderInterceptor(app))
                .addInterceptor(new CommonParamsInterceptor(app))
                .build();
        return new Retrofit.Builder()
                .baseUrl(WisdomApi.resolveBaseUrl(baseUrl))
                .client(client)
                .callbackExecutor(MAIN_THREAD)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }

    private static Request withExtraParams(Request request, Map<String, String> extra) {
        if (extra.isEmpty()) {
            return request;
        }
        if (request.body() instanceof FormBody) {
            FormBody body = (FormBody) request.body();
            FormBody.Builder form = new FormBody.Builder();
            Map<String, String> present = new HashMap<>();
            for (int i = 0; i < body.size(); i++) {
                form.addEncoded(body.encodedName(i), body.encodedValue(i));
                present.put(body.name(i), body.value(i));
            }
            for (Map.Entry<String, String> e : extra.entrySet()) {
                if (e.getValue() != null && !present.containsKey(e.getKey())) {
                    form.add(e.getKey(), e.getValue());
                }
            }
            return request.newBuilder().method(request.method(), form.build()).build();
        }
        if (request.body() == null) {
            HttpUrl.Builder url = request.url().newBuilder();
            for (Map.Entry<String, String> e : extra.entrySet()) {
                if (e.getValue() != null && request.url().queryParameter(e.getKey()) == null) {
                    url.addQueryParameter(e.getKey(), e.getValue());
                }
            }
            return request.newBuilder().url(url.build()).build();
        }
        return request;
    }

    /**
     * Asks the SSO server whether the session of the logged-in user still holds, through the one
     * token-checked read the service declares (the account's bindings). Logged out, it answers
     * false without a request.
     */
    public static void refreshSession(Context context, final Callback callback) {
        if (!LoginUtil.isLoggedIn(context)) {
            callback.onResult(false);
            return;
        }
        AccountApi.getService(context)
                .getThirdPartyBind(LoginUtil.getAuthToken(context), LoginUtil.getAppCode(context),
                        LoginUtil.getDeviceId(context))
                .enqueue(new retrofit2.Callback<SSOBaseResult<SSOThirdPartyBindBean>>() {
                    @Override
                    public void onResponse(Call<SSOBaseResult<SSOThirdPartyBindBean>> call,
                                           Response<SSOBaseResult<SSOThirdPartyBindBean>> response) {
                        callback.onResult(response.isSuccessful() && response.body() != null
                                && response.body().success);
                    }

                    @Override
                    public void onFailure(Call<SSOBaseResult<SSOThirdPartyBindBean>> call, Throwable t) {
                        callback.onResult(false);
                    }
                });
    }
}
