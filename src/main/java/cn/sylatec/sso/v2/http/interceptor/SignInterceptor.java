package cn.sylatec.sso.v2.http.interceptor;

import android.content.Context;
import android.text.TextUtils;

import cn.sylatec.medtime.ApplicationHolder;
import cn.sylatec.sso.v2.util.LoginUtil;

import java.io.IOException;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.ByteString;

/**
 * Signs the requests of a logged-in user whose doctor login saved an app account
 * (LoginUtil.isAppLoginEnabled), with the signature that FeedbackParams sends too: the query gets
 * appuid and, when the app secret is not empty, timestamp (seconds), noncestr and appsign, the MD5
 * of secret, uid, nonce and timestamp joined by ':'. Other requests go as they are. The session is
 * read on every request from the application that ApplicationHolder holds.
 */
public final class SignInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Context context = ApplicationHolder.getApplication();
        if (!LoginUtil.isAppLoginEnabled(context) || !LoginUtil.isLoggedIn(context)) {
            return chain.proceed(request);
        }
        String appuid = LoginUtil.getAppUid(context);
        HttpUrl.Builder url = request.url().newBuilder().setQueryParameter("appuid", appuid);
        String appsecret = LoginUtil.getAppSecret(context);
        if (!TextUtils.isEmpty(appsecret)) {
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            String nstr = UUID.randomUUID().toString().replace("-", "");
            String sign = ByteString.encodeUtf8(appsecret + ":" + appuid + ":" + nstr + ":" + ts)
                    .md5().hex();
            url.setQueryParameter("timestamp", ts)
                    .setQueryParameter("noncestr", nstr)
                    .setQueryParameter("appsign", sign);
        }
        return chain.proceed(request.newBuilder().url(url.build()).build());
    }
}
