package cn.sylatec.library.jsbridge;

import android.webkit.WebView;

import com.google.gson.Gson;

import cn.sylatec.library.jsbridge.util.JsLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * H5调用客户端方法后，客户端把结果放入 jsonString 通过此方法回调到 与 callbackCode 关联的 js 方法
 */

public class JsResponse {

    public static void callback(final WebView webView, final String json, final int callbackCode) {
        if (callbackCode >= 0) {
            final String javaScriptMethod = "javascript:DXYJSBridge.callback(" + json + "," + callbackCode + ")";
            webView.post(new Runnable() {
                @Override
                public void run() {
                    JsLogger.log("webview callbackCode: " + callbackCode + " json: " + json);
                    webView.loadUrl(javaScriptMethod);
                }
            });
        } else {
            //此不调用callback
            JsLogger.log("this method no callback");
        }
    }

    /**
     * 通过 callbackCode 回调 js
     *
     * @param webView      WebView
     * @param result       传入需要回调的对象；传入的对象会放在 data 字段中转换为一个 json 字符串回调js
     * @param callbackCode 回调码，小于 0 时不回调
     */
    public static void callbackObject(final WebView webView, final Object result, final int callbackCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("data", result);
        callback(webView, new Gson().toJson(map), callbackCode);
    }

}
