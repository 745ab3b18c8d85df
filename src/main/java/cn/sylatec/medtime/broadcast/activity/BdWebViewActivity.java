/*
 * Shows a broadcast-class web page in a WebView built in code, using the "url" extra and an
 * optional "title" extra; it finishes at once when url is empty. Cookies are synced before the
 * first load, and after login they are cleared, resynced and the page reloaded. Every navigation
 * goes first to UrlHandler, then to a login-URL check, and otherwise loads inside the same
 * WebView. JavaScript reaches the activity through JsBridge, registered as "AndroidFunction", for
 * image sharing, login and a user-info-complete signal.
 */
package cn.sylatec.medtime.broadcast.activity;

import android.annotation.TargetApi;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.sylatec.library.basesdk.AppInfoUtils;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.broadcast.R;
import cn.sylatec.medtime.dialog.ShareDialog;
import cn.sylatec.medtime.domain.wrapper.UserInfoCompleteEvent;
import cn.sylatec.medtime.network.api.WisdomApi;
import cn.sylatec.medtime.util.CookieUtil;
import cn.sylatec.medtime.util.ToastUtil;
import cn.sylatec.medtime.util.ToastUtils2;
import cn.sylatec.medtime.util.UrlHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * 广播课堂 webview
 */
public class BdWebViewActivity extends BaseActivity {

  private String url;
  private String title;
  private FrameLayout webContainer;
  private WebView webView;
  private ProgressBar progressBar;
  private View emptyView;
  /**
   * False until the first onPageFinished, and passed to UrlHandler on every intercepted
   * navigation.
   */
  private boolean pageLoaded;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_webview);
    // Synced before loadUrl so the first request already carries the cookies.
    CookieUtil.syncCookiesWithDxyId(this);
    url = getIntent().getStringExtra("url");
    // Finishing here leaves webContainer and webView null, which onDestroy checks for.
    if (TextUtils.isEmpty(url)) {
      finish();
      return;
    }
    title = getIntent().getStringExtra("title");
    if (!TextUtils.isEmpty(title)) {
      setTitle(title);
    }

    webContainer = findViewById(R.id.web_container);
    // Created in code and placed in a container so onDestroy can detach it before destroying it.
    webView = new WebView(this);
    webContainer.addView(webView);
    webView.setScrollbarFadingEnabled(false);
    progressBar = findViewById(R.id.progressBar);
    emptyView = findViewById(R.id.emptyView);
    WebSettings webSettings = webView.getSettings();
    String ua = webSettings.getUserAgentString();
    // Appends the app's suffix to the WebView's default user agent rather than replacing it.
    webSettings.setUserAgentString(ua + AppInfoUtils.getUserAgentSuffix(this));
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      webSettings.setLoadsImagesAutomatically(true);
    } else {
      // Below KitKat images start off and are switched on in onPageFinished, so they load only
      // after the page itself has finished.
      webSettings.setLoadsImagesAutomatically(false);
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // Compatibility mode lets a secure page load some insecure subresources.
      webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
    webSettings.setJavaScriptEnabled(true);//打开JavaScript支持
    webSettings.setDomStorageEnabled(true);
    webSettings.setAppCacheEnabled(true);
    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    // 8 * 1024 * 1024 = 8,388,608 bytes.
    webSettings.setAppCacheMaxSize(8 * 1024 * 1024);  // 8M
    String appCacheDir = this.getApplicationContext().getCacheDir().getAbsolutePath();
    webSettings.setAppCachePath(appCacheDir);
    webSettings.setAllowFileAccess(true);
    webSettings.setAppCacheEnabled(true);
    webSettings.setDatabaseEnabled(true);
    // 调试相关：开放调试功能
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // Remote debugging is turned on only when the app is built debuggable.
      if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
        WebView.setWebContentsDebuggingEnabled(true);
      }
    }
    //设置Web视图
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, final String url) {
        // Order matters: UrlHandler gets the first chance, then any URL containing
        // "broadcast/login" starts login. Every other URL loads in this WebView. All branches
        // return true, so the WebView never navigates on its own.
        if (UrlHandler.handleUrlAndFinish(BdWebViewActivity.this, url, pageLoaded)) {
          return true;
        }
        if (url.contains("broadcast/login")) {
          startLogin();
          return true;
        }
        view.loadUrl(url);
        return true;
      }

      @TargetApi(Build.VERSION_CODES.M)
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The request-based overload delegates to the string version so both API levels share one
        // path.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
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
        if (!view.getSettings().getLoadsImagesAutomatically()) {
          view.getSettings().setLoadsImagesAutomatically(true);
        }
        // Null only when no "title" extra was given; then the page's own title is shown. An empty
        // extra is not null, so neither title is set.
        if (title == null) {
          setTitle(view.getTitle());
        }
        pageLoaded = true;
      }
    });
    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        progressBar.setProgress(newProgress);
      }
    });
    // Bridge methods run on a WebView background thread, which is why pushZhihuiImg posts the
    // dialog to the UI thread.
    webView.addJavascriptInterface(new JsBridge(), "AndroidFunction");
    webView.loadUrl(url);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == R.id.action_score_exchange) {
      RouterHelper.openUrlWithTitle(this, WisdomApi.getHost() + "profile#/exchangelist", "积分兑换");
      return true;
    }
    if (id == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    // Back steps through the page history before leaving the activity.
    if (webView.canGoBack()) {
      webView.goBack();
    } else {
      super.onBackPressed();
    }
  }

  class JsBridge {

    @JavascriptInterface
    public void pushZhihuiImg(String imageUrl) {
      // An empty URL means the page image is not ready, so a message is shown instead of the share
      // dialog.
      if (TextUtils.isEmpty(imageUrl)) {
        ToastUtils2.showToastMessage(BdWebViewActivity.this, "图片正在加载中，请稍后再试");
        return;
      }
      runOnUiThread(() -> new ShareDialog(BdWebViewActivity.this, imageUrl).show());
    }

    @JavascriptInterface
    public void zhiHuiLogin() {
      startLogin();
    }

    @JavascriptInterface
    public void onUserInfoComplete() {
      ToastUtil.showToast("提交成功");
      // Sticky, so screens that register later still see the completion; then this page closes.
      EventBus.getDefault().postSticky(new UserInfoCompleteEvent());
      finish();
    }

  }

  @Override
  protected void onDestroy() {
    // Null only when onCreate finished early, in which case webView was never created either.
    if (webContainer != null) {
      webContainer.removeAllViews();
      webView.destroy();
    }
    super.onDestroy();
  }

  @Override
  protected void onLoggedIn() {
    // Old cookies are cleared before resyncing, and the reload makes the page pick up the
    // logged-in session.
    CookieUtil.clearCookies(this);
    CookieUtil.syncCookiesWithDxyId(this);
    webView.reload();
  }
}
