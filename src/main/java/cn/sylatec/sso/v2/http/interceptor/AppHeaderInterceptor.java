/*
 * OkHttp interceptor that copies the request and sets the same app and device headers from
 * LoginUtil as AppEnvHeaderInterceptor, but never the server-environment header. It forwards the
 * rebuilt request and returns the response untouched.
 */
package cn.sylatec.sso.v2.http.interceptor;

import android.content.Context;

import cn.sylatec.sso.v2.util.LoginUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * app header的拦截器
 */
public final class AppHeaderInterceptor implements Interceptor {
  private Context context;

  public AppHeaderInterceptor(Context context) {
    this.context = context;
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request oldRequest = chain.request();
    Request.Builder newRequestBuilder = oldRequest.newBuilder();
    // header() overwrites values of the same name, and OkHttp throws on a null or non-ASCII value,
    // so every getter must return printable text.
    newRequestBuilder
            .header("app-ac", LoginUtil.getAppCode(context))
            .header("app-mc", LoginUtil.getDeviceId(context))
            .header("app-version", LoginUtil.getVersionName(context))
            .header("app-os", LoginUtil.getOsName()) //操作系统
            .header("app-os-version", LoginUtil.getOsVersion())
            .header("app-manufacturer", LoginUtil.getManufacturer())
            .header("app-device-name", LoginUtil.getDeviceName())
            .header("app-hard-name", LoginUtil.getHardwareName());

    // Keeps the original method and body on the copy.
    newRequestBuilder.method(oldRequest.method(), oldRequest.body());

    Request newRequest = newRequestBuilder.build();
    return chain.proceed(newRequest);
  }
}
