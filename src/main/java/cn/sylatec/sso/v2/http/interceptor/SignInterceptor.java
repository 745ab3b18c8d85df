package cn.sylatec.sso.v2.http.interceptor;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.ByteString;

/**
 * Signs the query of every request: adds timestamp (seconds) and noncestr, then sign, the MD5
 * (hex) of all query parameters sorted by name, joined as "a=1&b=2", followed by "&key=" and the
 * app's signing key. Parameters that a later interceptor adds (CommonParamsInterceptor) or that
 * travel in a body are not covered.
 */
public final class SignInterceptor implements Interceptor {

    /**
     * The key agreed with the server (a placeholder, as are the app's other ids).
     */
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url().newBuilder()
                .setQueryParameter("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                .setQueryParameter("noncestr", UUID.randomUUID().toString().replace("-", ""))
                .removeAllQueryParameters("sign")
                .build();
        // A name given twice is signed with its first value.
        Map<String, String> sorted = new TreeMap<>();
        for (String name : url.queryParameterNames()) {
            String value = url.queryParameter(name);
            sorted.put(name, value == null ? "" : value);
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        text.append("key=").append(SIGN_KEY);
        String sign = ByteString.encodeUtf8(text.toString()).md5().hex();
        return chain.proceed(request.newBuilder()
                .url(url.newBuilder().addQueryParameter("sign", sign).build())
                .build());
    }
}
