/*
 * Shows the caring tab's H5 page in a WebView. onCreateView inflates the views. onActivityCreated
 * then syncs the login cookies, sets up JavaScript, DOM storage, cache mode and the user agent,
 * installs the URL and progress clients, and loads the stored home address last. Links the page
 * follows go to the app's router instead of loading in place, and a progress bar tracks each page
 * load from start to finish.
 */
package cn.sylatec.medtime.caring.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.sylatec.library.basesdk.AppInfoUtils;
import cn.sylatec.library.jsbridge.JsBridge;
import cn.sylatec.library.jsbridge.JsBridgeHelper;
import cn.sylatec.library.jsbridge.JsWebChromeClient;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.caring.R;
import cn.sylatec.medtime.util.CookieUtil;

/**
 * 关怀 tab：在 WebView 中打开关怀的 H5 页面。首页地址是 NetChangeActivity 按环境写入的
 * "sp_caring_api"，没有写入时为线上地址。
 */
public class TabCaringH5Fragment extends Fragment {

    private WebView webView;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the fragment instance across configuration changes. The views are still rebuilt
        // through onCreateView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_caring_h5, container, false);
        webView = view.findViewById(R.id.webView);
        progressBar = view.findViewById(R.id.progressBar);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String url = PreferenceManager.getDefaultSharedPreferences(getContext())
                .getString("sp_caring_api", "https://care.example/");
        // 页面靠登录 cookie 识别医生
        CookieUtil.syncCookiesWithDxyId(getContext());

        // These settings are applied before loadUrl at the end of this method, so the first page
        // already runs with JavaScript and with the app's suffix added to the default user agent.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUserAgentString(settings.getUserAgentString() + AppInfoUtils.getUserAgentSuffix(getContext()));

        webView.setWebViewClient(new WebViewClient() {
            /**
             * 同开放课堂 tab，链接都不在 tab 中打开：App 的路由（如 caringPrescription）打开对应的页面，
             * 其余网页在 App 的浏览器中打开。
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                RouterHelper.openUrl(view.getContext(), url);
                // Returning true stops the WebView from loading the link itself, so the tab stays
                // on its current page.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });

        // The chrome client passes the 0 to 100 load progress to the bar. The JsBridge is built on
        // the same webView it is installed on.
        JsBridgeHelper.setupWebView(webView, new JsWebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
            }
        }, new JsBridge(webView));

        loadUrl(url);
    }

    /**
     * 在本 tab 中打开 url；url 为空时什么也不做。
     */
    public void loadUrl(String url) {
        // webView is assigned in onCreateView, so calling this before the view exists passes null.
        JsBridgeHelper.loadUrl(getContext(), webView, url);
    }
}
