package cn.sylatec.library.jsbridge;

import android.webkit.WebChromeClient;

/**
 * 与 JsBridge 配套的 WebChromeClient：H5 通过 "Android_" + getBridgeName() 这个对象调用客户端的 invoke
 */
public class JsWebChromeClient extends WebChromeClient {

    /**
     * 桥接对象的名字，与 JsResponse 回调的 js 对象 DXYJSBridge 同名
     */
    public String getBridgeName() {
        return "DXYJSBridge";
    }
}
