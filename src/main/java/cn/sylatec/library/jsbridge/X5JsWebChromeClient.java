package cn.sylatec.library.jsbridge;

import com.tencent.smtt.sdk.WebChromeClient;

/**
 * X5 WebView 上与 X5JsBridge 配套的 WebChromeClient：H5 通过 "Android_" + getBridgeName() 这个对象调用客户端的 invoke
 */
public class X5JsWebChromeClient extends WebChromeClient {

    /**
     * 桥接对象的名字，与 JsResponse 回调的 js 对象 DXYJSBridge 同名
     */
    public String getBridgeName() {
        return "DXYJSBridge";
    }
}
