/*
 * Adds the shared parameters from RequestParams.buildCommonParams to each request, and the map is
 * built again for every request. GET and DELETE get them as URL query parameters, and form-encoded
 * bodies get them appended after their existing fields. Multipart bodies and any other bodies go
 * on unchanged.
 */
package cn.sylatec.medtime.network.interceptor;

import android.content.Context;
import android.text.TextUtils;

import cn.sylatec.medtime.network.RequestParams;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CommonParamsInterceptor implements Interceptor {

    private final Context context;

    public CommonParamsInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder requestBuilder = originalRequest.newBuilder();
        Map<String, String> commonParams = RequestParams.buildCommonParams(context);
        String method = originalRequest.method();
        // Any other method, such as POST or PUT, takes the body branch; a request there with no
        // body is passed on as it was.
        if (TextUtils.equals(method, "GET") || TextUtils.equals(method, "DELETE")) {
            // GET DELETE 通过 QueryParam
            HttpUrl.Builder urlBuilder = originalRequest.url().newBuilder();
            if (commonParams.size() > 0) {
                for (Map.Entry<String, String> entry : commonParams.entrySet()) {
                    // addQueryParameter appends and percent-encodes, so a key already present in
                    // the URL is sent twice rather than replaced.
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            requestBuilder.url(urlBuilder.build());
        } else {
            RequestBody body = originalRequest.body();
            if (body instanceof FormBody) {
                // 普通表单
                FormBody.Builder newFormBodyBuilder = new FormBody.Builder();
                if (commonParams.size() > 0) {
                    for (Map.Entry<String, String> entry : commonParams.entrySet()) {
                        newFormBodyBuilder.add(entry.getKey(), entry.getValue());
                    }
                }
                FormBody newFormBody = newFormBodyBuilder.build();
                String oldParamsStr = bodyToString(originalRequest.body());
                String newParamsStr = bodyToString(newFormBody);
                // Both sides are already form-encoded text, so joining them is enough. An old body
                // "id=5" with common params a=1 and b=2 becomes "id=5&a=1&b=2", and an empty
                // original body gets no leading "&".
                String result = oldParamsStr + (oldParamsStr.length() > 0 ? "&" : "") + newParamsStr;

                // The joined text becomes a plain RequestBody, not a FormBody, so the form content
                // type with UTF-8 charset is set on it explicitly.
                requestBuilder.method(method, RequestBody.create(MediaType
                        .parse("application/x-www-form-urlencoded;charset=UTF-8"), result));
            } else if (body instanceof MultipartBody) {
                // 文件上传
            } else {
                // other
            }
        }
        Request newRequest = requestBuilder.build();
        return chain.proceed(newRequest);
    }

    /**
     * Writes the body into an in-memory okio Buffer and reads it back as UTF-8; a null body gives
     * "".
     */
    private static String bodyToString(final RequestBody body) {
        try {
            final okio.Buffer buffer = new okio.Buffer();
            if (body != null) {
                body.writeTo(buffer);
            } else {
                return "";
            }
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }
}
