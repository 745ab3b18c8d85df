/*
 * Adds shared device and account parameters to outgoing requests. buildCommonParams gathers them
 * from LoginUtil, and intercept places them in the URL query for GET and DELETE or appends them to
 * a FormBody. Requests with any other method whose body is not a FormBody, including multipart or
 * null bodies, go through unchanged. buildCommonParams is public and static, so other code can
 * build the same map without a request.
 */
package cn.sylatec.sso.v2.http.interceptor;

import android.content.Context;
import android.text.TextUtils;

import cn.sylatec.sso.v2.util.LoginUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 所有请求添加公共参数
 */
public class CommonParamsInterceptor implements Interceptor {
    private final Context context;

    public CommonParamsInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalReq = chain.request();
        Request.Builder requestBuilder = originalReq.newBuilder();

        Map<String, String> params = buildCommonParams(context);

        String httpMethod = originalReq.method();
        RequestBody originalBody = originalReq.body();

        // Example: v2/phone/sms?phone=1 becomes v2/phone/sms?phone=1&ac=..&mc=.. in HashMap order.
        // addQueryParameter appends, so a key already in the URL, such as ac, then appears twice.
        if (TextUtils.equals(httpMethod, "GET") || TextUtils.equals(httpMethod, "DELETE")) {
            // GET / DELETE 方法把参数添加到URL中
            HttpUrl.Builder httpBuilder = originalReq.url().newBuilder();
            if (params.size() > 0) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    httpBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            requestBuilder.url(httpBuilder.build());
        } else if (originalBody instanceof FormBody) {
            // 本地组装
            FormBody.Builder builder = new FormBody.Builder();
            if (params.size() > 0) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
            FormBody formBody = builder.build();

            // 原请求体参数后拼接公共参数
            String paraUrl = bodyToString(originalReq.body());
            if (paraUrl.length() > 0) {
                paraUrl += "&";
            }
            paraUrl += bodyToString(formBody);

            // The replacement is a plain RequestBody rather than a FormBody, so the form content
            // type is set explicitly to keep the server parsing it as a form.
            requestBuilder.method(httpMethod, RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), paraUrl));
        }else if(originalBody instanceof MultipartBody){

        }

        return chain.proceed(requestBuilder.build());
    }

    /**
     * Serialises a body to UTF-8 text through an okio Buffer, and a null body yields an empty
     * string.
     */
    private static String bodyToString(final RequestBody request) {
        try {
            final okio.Buffer buffer = new okio.Buffer();
            if (request != null)
                request.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }


    /**
     * 通用参数
     */
    public static Map<String, String> buildCommonParams(Context context) {
        Map<String, String> paramsMap = new HashMap<>();
        // Logged-in users send their username twice, under u and under username; anonymous
        // requests carry only the app and device keys.
        if (LoginUtil.isLoggedIn(context)) {
            paramsMap.put("u", LoginUtil.getUsername(context));
            paramsMap.put("username", LoginUtil.getUsername(context));
        }

        paramsMap.put("ac", LoginUtil.getAppCode(context));
        paramsMap.put("mc", LoginUtil.getDeviceId(context));
        paramsMap.put("vs", LoginUtil.getOsVersion());
        paramsMap.put("vc", LoginUtil.getVersionCode(context));

        paramsMap.put("hardName", LoginUtil.getHardwareName());
        paramsMap.put("deviceName", LoginUtil.getDeviceName());
        // bv is a fixed value sent on every request. The map's iteration order is unspecified, so
        // the order of appended parameters can vary.
        paramsMap.put("bv", "2017");
        return paramsMap;
    }
}
