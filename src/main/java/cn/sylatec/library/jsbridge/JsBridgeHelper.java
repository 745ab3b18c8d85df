/*
 * Static setup for the hybrid web layer. initialize stores the debug flag that both bridges read,
 * reports the app version to ResourceUpdater and starts X5 core loading with callbacks that only
 * log. The loadUrl pair resolves short page paths to offline resource URLs. The setup pair enables
 * JavaScript, attaches the chrome client and exposes a bridge, for the platform WebView and the X5
 * WebView respectively.
 */
package cn.sylatec.library.jsbridge;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tencent.smtt.sdk.QbSdk;

import cn.sylatec.library.hybrid.ResourceUpdater;
import cn.sylatec.library.jsbridge.util.JsLogger;

/**
 * H5 桥接 帮助类
 */
@SuppressWarnings("deprecation") public class JsBridgeHelper {

    /**
     * Both bridges read this to decide whether to print stack traces of failing bridge methods. It
     * is false until initialize runs.
     */
    public static boolean debugEnabled;

    /**
     * 初始化
     * init hybrid
     *
     * @param context 传入application的context
     */
    public static void initialize(Application context, boolean debugEnable, int appVersion) {
        debugEnabled = debugEnable;

        // init hybrid
        ResourceUpdater.getInstance().onAppVersionChanged(context, appVersion);

        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean x5CoreLoaded) {
                JsLogger.log(" onViewInitFinished is " + x5CoreLoaded);
            }

            @Override
            public void onCoreInitFinished() {
                JsLogger.log(" onCoreInitFinished is ");
            }
        };
        // Completion is reported only through the callback above, which just logs it.
        QbSdk.initX5Environment(context, cb);
    }

    /**
     * 读取网页方法
     * <p>
     * 自动添加完整的 hybrid 离线资源地址
     * <p>
     * 传参示例：
     * "my_register.html?page=1"
     * "and_json/001/my_register.html?page=1"
     * <p>
     * 也可以传入以 http://、https:// 或 file:// 开头的完整地址
     *
     * @param context    引入 WebView 的 Context
     * @param webView    WebView
     * @param partialUrl 网页地址，包含文件名和参数，例如 my_register.html?page=1
     */
    public static void loadUrl(Context context, WebView webView, String partialUrl) {
        if (TextUtils.isEmpty(partialUrl)) {
            return;
        }

        String url = partialUrl;

        if (!partialUrl.startsWith("http://")
                && !partialUrl.startsWith("https://")
                && !partialUrl.startsWith("file://")) { // 只有类似 abc.html?p=1 的地址需要添加前缀，并且不包含服务器域名信息
            url = ResourceUpdater.getInstance().getResourceUrl(context, partialUrl);
        }

        JsLogger.log("load url:" + url);

        webView.loadUrl(url);
    }

    public static void loadUrl(Context context, com.tencent.smtt.sdk.WebView webView, String partialUrl) {
        if (TextUtils.isEmpty(partialUrl)) {
            return;
        }

        String url = partialUrl;

        // Same resolution as the platform overload, for the X5 view.
        if (!partialUrl.startsWith("http://")
                && !partialUrl.startsWith("https://")
                && !partialUrl.startsWith("file://")) { // 只有类似 abc.html?p=1 的地址需要添加前缀，并且不包含服务器域名信息
            url = ResourceUpdater.getInstance().getResourceUrl(context, partialUrl);
        }

        JsLogger.log("load url:" + url);

        webView.loadUrl(url);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public static void setupWebView(WebView webView, JsWebChromeClient chromeClient, JsBridge jsBridge) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webView.setWebChromeClient(chromeClient);
        // Exposed to pages as Android_ plus the client's bridge name, so the name Foo gives
        // window.Android_Foo. On the platform WebView the object appears only after the next page
        // load, so call this before loadUrl.
        webView.addJavascriptInterface(jsBridge, "Android_" + chromeClient.getBridgeName());
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public static void setupX5WebView(com.tencent.smtt.sdk.WebView webView, X5JsWebChromeClient chromeClient, X5JsBridge jsBridge) {
        com.tencent.smtt.sdk.WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webView.setWebChromeClient(chromeClient);
        // Same object name scheme on the X5 view, with the name taken from the X5 chrome client.
        webView.addJavascriptInterface(jsBridge, "Android_" + chromeClient.getBridgeName());
    }

    /**
     * 初始化 Hybrid
     *
     * @param context application context
     */
    public static void initHybrid(Context context) {
        // Starts a resource update check; initialize only reports the app version and does not do
        // this.
        ResourceUpdater.getInstance().checkUpdate(context);
    }

    /**
     * Hybrid
     * get Hybrid Resource version info
     *
     * @param context application context
     */
    public static String getHybridSetting(Context context) {
        return ResourceUpdater.getInstance().getVersionInfo(context);
    }
}
