package cn.sylatec.medtime.network.interceptor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Cache rules for the answers: with a connection every request goes to the server and its answer
 * may only be reused after checking back (max-age=0); without one the request asks for a stored
 * answer only, up to a week old. Answers are stored only by a client that has an okhttp3.Cache;
 * without one, an offline request ends in OkHttp's 504 answer.
 */
public class CacheInterceptor implements Interceptor {

    /**
     * 离线缓存的最长时间：一周
     */
    private static final int MAX_STALE = 60 * 60 * 24 * 7;

    private final Context context;

    public CacheInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        boolean connected = isConnected();
        if (!connected) {
            request = request.newBuilder().cacheControl(new CacheControl.Builder()
                    .onlyIfCached()
                    .maxStale(MAX_STALE, TimeUnit.SECONDS)
                    .build()).build();
        }
        Response response = chain.proceed(request);
        if (connected) {
            return response.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", "public, max-age=0")
                    .build();
        }
        return response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "public, only-if-cached, max-stale=" + MAX_STALE)
                .build();
    }

    private boolean isConnected() {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
