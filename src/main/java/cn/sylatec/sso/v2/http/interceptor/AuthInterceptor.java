package cn.sylatec.sso.v2.http.interceptor;

import android.content.Context;

import cn.sylatec.sso.v2.util.LoginUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the logged-in user's SSO token as the DXY-AUTH-TOKEN header, the name under which
 * CookieUtil gives it to the web pages. Requests made while logged out go as they are. The token
 * is read on every request, so a login or logout shows on the next one.
 */
public final class AuthInterceptor implements Interceptor {

    private final Context context;

    public AuthInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!LoginUtil.isLoggedIn(context)) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder()
                .header("DXY-AUTH-TOKEN", LoginUtil.getAuthToken(context))
                .build());
    }
}
