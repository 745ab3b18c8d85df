/*
 * Stamps every outgoing OkHttp request with app, device, OS and session headers taken from
 * LoginUtil and SessionHelper. It adds the user name only while the user is logged in, then passes
 * the copy down the chain.
 */
package cn.sylatec.medtime.network.interceptor;

import android.content.Context;

import cn.sylatec.library.basesdk.SessionHelper;
import cn.sylatec.sso.v2.util.LoginUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AppHeaderInterceptor implements Interceptor {

    private final Context context;

    public AppHeaderInterceptor(Context context) {
        this.context = context;
    }

    /**
     * Every value is read again for each request, so a new session id or a login takes effect on
     * the next call without rebuilding the client.
     */
    @Override public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        // 公参
        Request.Builder requestBuilder = originalRequest.newBuilder()
                .header("app-version", LoginUtil.getVersionName(context))
                .header("app-mc", LoginUtil.getDeviceId(context))
                .header("app-ac", LoginUtil.getAppCode(context))
                .header("app-os", LoginUtil.getOsName())
                .header("app-os-name", LoginUtil.getOsName())
                .header("app-mt", LoginUtil.getManufacturer())
                .header("app-hard-name", LoginUtil.getHardwareName())
                .header("app-session-id", SessionHelper.getInstance().getSessionId());

        // 用户信息
        if (LoginUtil.isLoggedIn(context)) {
            // Builder.header replaces a header with the same name, so a value set by the caller is
            // overwritten here. A logged-out request keeps whatever app-v-user header it already
            // carried.
            requestBuilder.header("app-v-user", LoginUtil.getUsername(context));
        }


        requestBuilder.method(originalRequest.method(), originalRequest.body());

        Request newRequest = requestBuilder.build();

        return chain.proceed(newRequest);
    }
}
