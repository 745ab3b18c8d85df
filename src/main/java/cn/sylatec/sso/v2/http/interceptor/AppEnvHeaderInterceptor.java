/*
 * OkHttp interceptor that copies each request and stamps it with app and device headers read from
 * LoginUtil. It adds app-server-env: pre when LoginUtil reports the pre environment, then passes
 * the rebuilt request down the chain. It matches AppHeaderInterceptor except for that environment
 * header.
 */
package cn.sylatec.sso.v2.http.interceptor;

import android.content.Context;

import cn.sylatec.sso.v2.util.LoginUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * app环境变量相关的header拦截器
 */
public final class AppEnvHeaderInterceptor implements Interceptor {
  private Context context;

  public AppEnvHeaderInterceptor(Context context) {
    this.context = context;
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request oldRequest = chain.request();
    Request.Builder newRequestBuilder = oldRequest.newBuilder();
    // header() replaces any existing value of the same name. OkHttp throws on a null or non-ASCII
    // value, so each LoginUtil getter must return printable text.
    newRequestBuilder
            .header("app-ac", LoginUtil.getAppCode(context))
            .header("app-mc", LoginUtil.getDeviceId(context))
            .header("app-version", LoginUtil.getVersionName(context))
            .header("app-os", LoginUtil.getOsName()) //操作系统
            .header("app-os-version", LoginUtil.getOsVersion())
            .header("app-manufacturer", LoginUtil.getManufacturer())
            .header("app-device-name", LoginUtil.getDeviceName())
            .header("app-hard-name", LoginUtil.getHardwareName());

    // Outside pre, no environment header is set, so one already on the request passes through
    // unchanged.
    if(LoginUtil.isPreEnvironment(context)){
      newRequestBuilder.header("app-server-env", "pre"); //预发环境
    }

    // Carries the original method and body over to the rebuilt request.
    newRequestBuilder.method(oldRequest.method(), oldRequest.body());

    Request newRequest = newRequestBuilder.build();
    return chain.proceed(newRequest);
  }
}
