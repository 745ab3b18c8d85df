/*
 * Sends a result back to page JavaScript on an X5 WebView by evaluating DXYJSBridge.callback with
 * the JSON and the callback code.
 */
package cn.sylatec.library.jsbridge;

import org.json.JSONObject;

import cn.sylatec.library.jsbridge.util.JsLogger;

/**
 * H5调用客户端方法后，客户端把结果放入 jsonString 通过此方法回调到 与 callbackCode 关联的 js 方法
 */

public class JsonResponse {

    public static void callbackJson(com.tencent.smtt.sdk.WebView webView, JSONObject jsonObject, int callbackCode) {
        final String json = jsonObject.toString();
        JsonResponse.callback(webView, json, callbackCode);
    }

    public static void callback(final com.tencent.smtt.sdk.WebView webView, final String json, final int callbackCode) {
        // A negative code means the page wants no reply. For example, json {"ok":1} with code 3
        // becomes javascript:DXYJSBridge.callback({"ok":1},3), with the JSON inserted as a
        // literal, not as a string.
        if (callbackCode >= 0) {
            final String javaScriptMethod = "javascript:DXYJSBridge.callback(" + json + "," + callbackCode + ")";
            // Posting runs loadUrl on the view's thread, since bridge methods may call this from
            // another thread.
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

}
