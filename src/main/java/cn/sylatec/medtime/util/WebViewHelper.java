/*
 * Configures a WebView for in-app pages and exposes a bridge object to their JavaScript as
 * AndroidFunction. setupWebView syncs cookies, adjusts settings, installs clients that route link
 * navigations through UrlHandler or RouterHelper, and then loads the URL. Each setup creates one
 * WebViewHelper bound to that WebView; its bridge methods run when page scripts call them and
 * reach the app through the view's context.
 */
package cn.sylatec.medtime.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.sylatec.library.basesdk.AppInfoUtils;
import cn.sylatec.medtime.RouterHelper;

public class WebViewHelper {

  private String pageUrl;

  public void setPageUrl(String pageUrl) {
    this.pageUrl = pageUrl;
  }

  @JavascriptInterface
  public void requestEvent(boolean disallowIntercept) {
    Log.i("you", "requestDisallowInterceptTouchEvent " + disallowIntercept);
    webView.requestDisallowInterceptTouchEvent(disallowIntercept);
  }

  @JavascriptInterface
  public void setTitle(String title) {
  }

  @JavascriptInterface
  public void zhiHuiLogin() {
    LoginBlocker.blockWithPrompt(webView.getContext());
  }

  @JavascriptInterface
  public void initShareInfo(String jsonStr) {
  }

  @JavascriptInterface
  public void initRightCustomIcon(String text, boolean isOpen, String shareInfo) {
  }

  @JavascriptInterface
  public void initShareStatics(String subject, String action) {
  }

  @JavascriptInterface
  public void openUrl(String url) {
    // Null or empty URLs are ignored; others go to RouterHelper with the WebView's context.
    if (!TextUtils.isEmpty(url)) {
      RouterHelper.openUrl(webView.getContext(), url);
    }
  }

  /**
   * The WebView this bridge acts on; every bridge call uses its context.
   */
  private final WebView webView;

  public WebViewHelper(final WebView webView) {
    this.webView = webView;
  }


  @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
  public static void setupWebView(final WebView webView, final ProgressBar progressBar,
      String url) {
    CookieUtil.syncCookies(webView.getContext());

    WebSettings webSettings = webView.getSettings();
    webSettings
        .setUserAgentString(webSettings.getUserAgentString()
            + AppInfoUtils.getUserAgentSuffix(webView.getContext()));
    // Below API 19 image loading starts off and onPageFinished turns it back on, so images load
    // only after the page finishes.
    if (Build.VERSION.SDK_INT >= 19) {
      webSettings.setLoadsImagesAutomatically(true);
    } else {
      webSettings.setLoadsImagesAutomatically(false);
    }

    // Remote debugging of page content is switched on only for debuggable builds on API 19 and
    // later.
    if (Build.VERSION.SDK_INT >= 19 && (
        0 != (webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
      WebView.setWebContentsDebuggingEnabled(true);
    }
    WebViewHelper webViewHelper = new WebViewHelper(webView);
    webViewHelper.setPageUrl(url);

    // JavaScript and the bridge are set before loadUrl so page scripts can call AndroidFunction
    // from the first load.
    webSettings.setJavaScriptEnabled(true);
    webView.addJavascriptInterface(webViewHelper, "AndroidFunction");

    // Pages are fetched from the network rather than the cache, and clearCache below empties
    // earlier stored content; the app cache limit is 8388608 bytes, 8 × 1024 × 1024 or 8 MiB.
    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    webSettings.setSavePassword(false);
    webSettings.setDomStorageEnabled(true);
    webSettings.setDatabaseEnabled(true);
    webSettings.setAppCacheMaxSize(8388608);
    webSettings.setAllowFileAccess(true);
    webSettings.setAppCacheEnabled(true);

    webView.setWebViewClient(new WebViewClient() {

      @TargetApi(23)
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The request-based callback forwards the URL string so both callbacks share one routing
        // path.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true for every URL keeps the WebView from navigating itself; links UrlHandler
        // does not handle go to RouterHelper instead.
        if (!UrlHandler.handleUrl(view.getContext(), url)) {
          RouterHelper.openUrl(view.getContext(), url);
        }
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
        // Passes the touch slop in pixels to the page's initTouchSlop function, so a slop of 24
        // runs javascript:initTouchSlop('24').
        int slop = ViewConfiguration.get(webView.getContext()).getScaledTouchSlop();
        webView.loadUrl("javascript:initTouchSlop('" + slop + "')");
        progressBar.setVisibility(View.GONE);
        if (!view.getSettings().getLoadsImagesAutomatically()) {
          view.getSettings().setLoadsImagesAutomatically(true);
        }
      }
    });

    webView.clearCache(true);
    webView.clearHistory();
    webView.setHapticFeedbackEnabled(false);

    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Progress runs 0 to 100 and is mirrored on the bar, which onPageStarted shows and
        // onPageFinished hides.
        progressBar.setProgress(newProgress);
      }
    });
    webView.loadUrl(url);
  }
}
