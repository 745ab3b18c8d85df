/*
 * Hosts one web page in a WebView inside a custom action bar, and routes the page's navigation,
 * payments, file picks, downloads and shares to native code. On create it syncs cookies and reads
 * the "url" extra, and it may hand that URL to another app before any WebView exists. The
 * WebViewClient decides, for every navigation, whether to launch an intent, route natively, add a
 * Referer, reset history, or pass the URL to the payment SDK's interceptor. The page calls back
 * through the JsBridge registered as "AndroidFunction", whose methods write fields such as
 * shareInfo and customJsFunction that the action bar buttons later read. Sticky EventBus events
 * carry share, research and follow results between screens and are removed once handled.
 */
package cn.sylatec.medtime.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sylatec.library.basesdk.AppInfoUtils;
import cn.sylatec.library.share.ShareManager;
import cn.sylatec.library.share.SharePlatform;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.article.activity.ZhiHuiNewsDetailActivity;
import cn.sylatec.medtime.dialog.ShareDialog;
import cn.sylatec.medtime.dialog.TipDialog;
import cn.sylatec.medtime.domain.wrapper.CodeNameHolder;
import cn.sylatec.medtime.domain.wrapper.MessageHolder;
import cn.sylatec.medtime.domain.wrapper.PageFinishedEvent;
import cn.sylatec.medtime.domain.wrapper.PaySuccessEvent;
import cn.sylatec.medtime.domain.wrapper.ResearchCompletedEvent;
import cn.sylatec.medtime.domain.wrapper.ShareResultEvent;
import cn.sylatec.medtime.domain.wrapper.UserInfoCompleteEvent;
import cn.sylatec.medtime.fragment.tab.UserCenterFragment;
import cn.sylatec.medtime.network.ErrorCallback;
import cn.sylatec.medtime.network.api.WisdomApi;
import cn.sylatec.medtime.util.AppUtil;
import cn.sylatec.medtime.util.BitmapUtils;
import cn.sylatec.medtime.util.CookieUtil;
import cn.sylatec.medtime.util.DialogUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.Logger;
import cn.sylatec.medtime.util.PayDialogHelper;
import cn.sylatec.medtime.util.PushMessageHelper;
import cn.sylatec.medtime.util.SaveImageTask;
import cn.sylatec.medtime.util.ToastUtil;
import cn.sylatec.medtime.util.ToastUtils2;
import cn.sylatec.medtime.util.UrlHandler;
import cn.sylatec.sso.v2.util.LoginUtil;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.pingplusplus.android.Pingpp;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * Full-screen web container with swipe-back; most of its behaviour is driven by query flags in the
 * incoming URL and by calls from page script.
 */
public class WebViewActivity extends SwipeBackActivity {

  /**
   * Request code shared by the file-chooser launch and onActivityResult, so picked files can be
   * told apart from payment results.
   */
  private static final int FILECHOOSER_RESULTCODE = 123;

  private final String baseUrl = "https://channeljf.pubmi.cn";
  private WebView webView;
  private FrameLayout webContainer;
  private ProgressBar progressBar;
  private String url;
  private View emptyView;
  private ImageView shareButton;
  private TextView titleView;
  private ImageView closeButton;
  private ImageView customOptionButton;
  private String pageTitle;
  private String shareContentText;
  private String shareStatName;
  private String shareStatExtra;
  private String broadcasterId;
  /**
   * Set when the URL contains "isPostShare=true"; passed to the share dialog helper and used to
   * tag image shares with the user-center id.
   */
  private boolean isPostShare;
  /**
   * Starts true, so onDestroy posts a MessageHolder only after the page has reported an unfollow
   * through broadcasterFollowStatus.
   */
  private boolean followed = true;
  /**
   * Becomes true after the first onPageFinished; before that, navigations are treated as redirects
   * of the initial load.
   */
  private boolean pageLoaded;
  /**
   * True when the very first navigation came before any page finished, so cancelling login should
   * close the screen rather than go back.
   */
  private boolean finishOnBack;
  /**
   * Cleared on the first shouldOverrideUrlLoading call, so only that call can set finishOnBack.
   */
  private boolean firstLoad = true;
  /**
   * Name of a page function, with no parentheses, that the custom option button runs as
   * "javascript:name()".
   */
  private String customJsFunction;
  private ValueCallback<Uri> uploadMessage;
  /**
   * Pending callback from onShowFileChooser; it must be answered exactly once and then cleared, or
   * the WebView will not open another chooser.
   */
  private ValueCallback<Uri[]> uploadMessageAboveL;
  /**
   * Raw share parameters from the page, passed as is to PushMessageHelper when the share dialog
   * opens.
   */
  private String shareInfo;
  /**
   * Set on reaching a pay-result URL so the page reloads when the user returns to this screen.
   */
  private boolean reloadOnResume = false;
  /**
   * Once true, back presses and login cancellation no longer step back through WebView history.
   */
  private boolean loggedOut;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_webview);
    // Cookies are synced before the first loadUrl so the initial request already carries the
    // session.
    CookieUtil.syncCookiesWithDxyId(this);
    url = getIntent().getStringExtra("url");
    // Computed before the empty check below, so it has to guard against null itself.
    isPostShare = url != null && url.contains("isPostShare=true");
    setupActionBar();

    // setupActionBar has already run here, so hiding the bar also hides the custom title and
    // buttons.
    if (url != null && url.contains("nativeNavHidden=true") && getSupportActionBar() != null) {
      getSupportActionBar().hide();
    }
    // With no URL there is nothing to show; returning also skips the WebView setup, which leaves
    // webView and webContainer null for onDestroy.
    if (TextUtils.isEmpty(url)) {
      finish();
      return;
    }

    String title = getIntent().getStringExtra("title");
    if (!TextUtils.isEmpty(title)) {
      setTitle(title);
    }
    // 尝试解析url ，作为其他app的url，尝试直接打开
    Intent intent = AppUtil.buildOpenIntent(this, url);

    // When another app can open the URL, this screen hands off and closes; if no such app is
    // installed, the exception is swallowed and the URL loads in the WebView.
    if (intent != null) {
      try {
        startActivity(intent);
        finish();
        return;
      } catch (ActivityNotFoundException e) {
      }
    }

    webContainer = findViewById(R.id.web_container);
    // The WebView is built in code and added to a container, so onDestroy can detach it from the
    // view tree before destroying it.
    webView = new WebView(this);
    webContainer.addView(webView);
    webView.setScrollbarFadingEnabled(false);
    progressBar = findViewById(R.id.progressBar);
    emptyView = findViewById(R.id.emptyView);

    WebSettings settings = webView.getSettings();
    String userAgent = settings.getUserAgentString();
    // For these two hosts the stock user agent is dropped, so the header holds only the app
    // suffix; for any other URL the suffix is appended to the default string.
    if (url.startsWith("https://uat-channeljf.pubmi.cn") || url.startsWith(
        "https://channeljf.pubmi.cn")) {
      userAgent = "";
    }
    settings.setUserAgentString(userAgent + AppInfoUtils.getUserAgentSuffix(this));
    Logger.logMessage(userAgent + AppInfoUtils.getUserAgentSuffix(this));
    // On older releases images stay off during the first load, and onPageFinished turns them on
    // once the page has finished.
    if (Build.VERSION.SDK_INT >= 19) {
      settings.setLoadsImagesAutomatically(true);
    } else {
      settings.setLoadsImagesAutomatically(false);
    }

    settings.setUseWideViewPort(true);
    settings.setLoadWithOverviewMode(true);
    settings.setTextZoom(100);
    // Compatibility mode lets an HTTPS page load some HTTP sub-resources, such as images, instead
    // of blocking all of them.
    if (Build.VERSION.SDK_INT >= 21) {
      settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    settings.setAppCacheEnabled(true);
    settings.setCacheMode(WebSettings.LOAD_DEFAULT);

    // Every navigation passes through this client; each branch of shouldOverrideUrlLoading returns
    // true, so the app either loads the URL itself or sends it elsewhere.
    webView.setWebViewClient(new WebViewClient() {

      boolean hasError = false;

      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
      }

      @TargetApi(Build.VERSION_CODES.M)
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The newer request-based callback just forwards the URL string, so both API levels share
        // one routing path.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
      }

      @Override
      public boolean shouldOverrideUrlLoading(final WebView view, final String urlString) {
        // A navigation that arrives before any page has finished, on the very first call, is the
        // initial redirect chain, so back should later close the screen.
        if (!pageLoaded) {
          if (firstLoad) {
            finishOnBack = true;
          }
        }
        firstLoad = false;
        // The two UrlHandler checks come first and can consume the URL before any scheme or host
        // rule is tried.
        if (UrlHandler.handleUrlAndFinish(WebViewActivity.this, urlString, pageLoaded)) {
          return true;
        }
        if (UrlHandler.handleLoginRedirect(WebViewActivity.this, urlString)) {
          return true;
        }
        // Non-web schemes go to the system as ACTION_VIEW; if no app handles them, a toast is
        // shown and the WebView stays on the current page.
        if (urlString.startsWith("dxy-") || urlString.startsWith("mailto:") || urlString.startsWith(
            "tel:") || urlString.startsWith("weixin:")) {
          try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
            startActivity(intent);
          } catch (Exception e) {
            ToastUtils2.showPlainToastMessage(view.getContext(), "没有找到对应的应用");
          }
          return true;
        } else if (urlString.startsWith("intent:")) {
          try {
            // Component and selector are cleared and BROWSABLE is added, so the parsed intent can
            // only reach activities that accept browser links.
            Intent intent = Intent.parseUri(urlString, 0);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            // Links carrying this app's own deep-link path are sent to MainActivity instead of the
            // system chooser.
            if (intent.getDataString() != null && intent.getDataString()
                .contains("app.sylatec.cn/medtime")) {
              // 跳转主页
              Intent handleIntent = new Intent(WebViewActivity.this, MainActivity.class);
              handleIntent.setAction(Intent.ACTION_VIEW);
              handleIntent.setData(intent.getData());
              startActivity(handleIntent);
            } else {
              startActivity(intent);
            }
          } catch (Exception e) {
            ToastUtils2.showPlainToastMessage(view.getContext(), "没有找到对应的应用");
          }
          return true;
        } else if (urlString.startsWith("http://d.sylatec.cn/book/detail/") || urlString
            .startsWith("https://d.sylatec.cn/book/detail/")) {
          // The book id is the last path segment, so ".../book/detail/42" opens the "books" route
          // with bookId "42".
          String bookId = Uri.parse(urlString).getLastPathSegment();
          RouterHelper.openWithParams(WebViewActivity.this, "books",
              RouterHelper.singletonMap("bookId", bookId));
          return true;
        } else if (urlString.startsWith("https://wx.tenpay.com")) {
          Map<String, String> extraHeaders = new HashMap<>();
          // The Referer depends on which API base is active: the production base gets the
          // production channel host, any other base gets the UAT one.
          extraHeaders.put("Referer",
              WisdomApi.getBaseUrl().equals("https://e.sylatec.cn/") ? "https://channeljf.pubmi.cn"
                  : "https://uat-channeljf.pubmi.cn");
          view.loadUrl(urlString, extraHeaders);
          return true;
        } else if (urlString.startsWith("https://api.mch.weixin.qq.com")) {
          Map<String, String> extraHeaders = new HashMap<>();
          extraHeaders.put("Referer", "https://uat-channeljf.pubmi.cn/payresult");
          view.loadUrl(urlString, extraHeaders);
          return true;
        } else if (urlString.equals("https://uat-channeljf.pubmi.cn/payresult")
            || urlString.equals("https://channeljf.pubmi.cn/payresult")) {
          reloadOnResume = true;
          view.clearHistory();
          view.loadUrl(url);
          return true;
        } else if (urlString.startsWith("https://auth.sylatec.cn/logout")) {
          SettingActivity.logout(WebViewActivity.this);
          view.loadUrl(url);
          view.clearHistory();
          loggedOut = true;
          return true;
        } else {
          // The payment SDK's interceptor checks whether the URL is a payment page; if it is not,
          // the URL is loaded directly, and the callback later loads the return URL it supplies.
          PayTask payTask = new PayTask(WebViewActivity.this);
          if (!payTask.payInterceptorWithUrl(urlString, true, new H5PayCallback() {
            @Override
            public void onPayResult(H5PayResultModel h5PayResultModel) {
              final String returnUrl = h5PayResultModel.getReturnUrl();
              if (!TextUtils.isEmpty(returnUrl)) {
                // The pay result can arrive off the main thread, so loadUrl is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    view.loadUrl(returnUrl);
                  }
                });
              }
            }
          })) {
            view.loadUrl(urlString);
          }
          return true;
        }
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        progressBar.setVisibility(View.VISIBLE);
        // hasError starts false and this client never sets it, so each page start shows the
        // WebView and hides the empty view.
        if (hasError) {
          emptyView.setVisibility(View.VISIBLE);
          webView.setVisibility(View.GONE);
        } else {
          emptyView.setVisibility(View.GONE);
          webView.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Turns on the image loading that was switched off for older releases.
        if (!settings.getLoadsImagesAutomatically()) {
          settings.setLoadsImagesAutomatically(true);
        }
        progressBar.setVisibility(View.GONE);
        // Posted sticky so a subscriber that registers after the page finished still receives it.
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new PageFinishedEvent());
        pageTitle = view.getTitle();
        // title is the intent extra read in onCreate; the page title is used only when no explicit
        // title was passed.
        if (TextUtils.isEmpty(title)) {
          setTitle(pageTitle);
        }
        pageLoaded = true;
        // The close button appears only when there is history, because back already closes the
        // screen from the first page.
        if (webView.canGoBack()) {
          closeButton.setVisibility(View.VISIBLE);
        } else {
          closeButton.setVisibility(View.GONE);
        }
      }

      @TargetApi(Build.VERSION_CODES.M)
      @Override
      public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Converts the request-based error callback to the older signature so both API levels
        // reach one handler.
        onReceivedError(view, error.getErrorCode(), error.getDescription().toString(),
            request.getUrl().toString());
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
      }
    });

    webView.setWebChromeClient(new WebChromeClient() {

      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        progressBar.setProgress(newProgress);
      }

      // For Lollipop 5.0+ Devices
      @Override
      public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
          FileChooserParams fileChooserParams) {
        // Returning true takes on the duty to answer the callback; handleFileChooserResult does
        // so, passing null when the pick is cancelled.
        uploadMessageAboveL = filePathCallback;
        WebViewActivity.this.openFileChooser();
        return true;
      }

      @Override
      public void onReceivedTitle(WebView view, String t) {
        super.onReceivedTitle(view, t);
        if (!TextUtils.isEmpty(t)) {
          pageTitle = t;
          setTitle(t);
        }
      }
    });

    webView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        final WebView webView = (WebView) v;
        WebView.HitTestResult result = webView.getHitTestResult();
        // Only image hits offer saving; the image URL comes from getExtra on the hit-test result.
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE) {
          final String imageUrl = result.getExtra();
          if (!TextUtils.isEmpty(imageUrl)) {
            DialogUtil.showTipDialog(WebViewActivity.this, "提示", "是否保存该图片", "保存", "取消",
                new TipDialog.OkListener() {
                  @Override
                  public void onOKClick() {
                    new SaveImageTask(imageUrl, WebViewActivity.this).execute();
                  }
                }, null);
          }
        }
        // Returns false so the WebView still handles the long press in its usual way.
        return false;
      }
    });

    webView.setDownloadListener(new DownloadListener() {
      @Override
      public void onDownloadStart(String url, String userAgent, String contentDisposition,
          String mimetype, long contentLength) {
        // PDF and APK downloads go to an external viewer and this screen closes; other mime types
        // are ignored.
        if ("application/pdf".equals(mimetype) || "application/vnd.android.package-archive".equals(mimetype)) {
          Intent downloadIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          startActivity(downloadIntent);
          finish();
        }
      }
    });
    // Page script reaches the JsBridge methods through the global "AndroidFunction" object.
    webView.addJavascriptInterface(new JsBridge(), "AndroidFunction");
    webView.loadUrl(url);
  }

  /**
   * Opens a system chooser limited to images; the choice comes back in onActivityResult under
   * FILECHOOSER_RESULTCODE.
   */
  private void openFileChooser() {
    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
    i.addCategory(Intent.CATEGORY_OPENABLE);
    i.setType("image/*");
    startActivityForResult(Intent.createChooser(i, "Image Chooser"),
        FILECHOOSER_RESULTCODE);
  }

  /**
   * Every button and the title view are looked up only when a support action bar exists, so those
   * fields stay null otherwise.
   */
  private void setupActionBar() {
    android.support.v7.app.ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setCustomView(R.layout.webview_action_bar_layout);
      actionBar.setDisplayOptions(16);
      actionBar.setDisplayShowCustomEnabled(true);
      // Back goes through onBackPressed, so it steps back through page history before closing.
      actionBar.getCustomView().findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
      closeButton = (ImageView) actionBar.getCustomView().findViewById(R.id.iv_close);
      closeButton.setOnClickListener(this::onCloseClick);
      shareButton = (ImageView) actionBar.getCustomView().findViewById(R.id.iv_share);
      shareButton.setOnClickListener(this::onShareClick);
      if (getIntent().getBooleanExtra("hiddenShareBtn", false)) {
        shareButton.setVisibility(View.GONE);
      }
      titleView = (TextView) actionBar.getCustomView().findViewById(R.id.tv_title);
      customOptionButton = (ImageView) actionBar.getCustomView().findViewById(R.id.iv_custom_option);
      customOptionButton.setOnClickListener(this::onCustomOptionClick);
    }
  }

  private void onBackClick(View view) {
    onBackPressed();
  }

  private void onCloseClick(View view) {
    finish();
  }

  private void onShareClick(View view) {
    showShareDialog();
  }

  private void onCustomOptionClick(View view) {
    // Does nothing until the page has set a function name through initRightCustomIcon.
    if (!TextUtils.isEmpty(customJsFunction)) {
      webView.loadUrl("javascript:" + customJsFunction + "()");
    }
  }

  /**
   * Titles go to the custom bar's text view; calls made before setupActionBar, or when there is no
   * action bar, are dropped.
   */
  @Override
  public void setTitle(int titleId) {
    if (titleView != null) {
      titleView.setText(getString(titleId));
    }
  }

  @Override
  public void setTitle(CharSequence title) {
    if (titleView != null) {
      titleView.setText(title);
    }
  }

  /**
   * The dialog helper returns the share text it used; it is kept only when non-empty, so an
   * earlier value survives an empty result.
   */
  private void showShareDialog() {
    String text = PushMessageHelper.showPushDialog(WebViewActivity.this, shareInfo,
        pageTitle, url, isPostShare);
    if (!TextUtils.isEmpty(text)) {
      shareContentText = text;
    }
  }

  /**
   * Only share results of type 7 are handled here: result 0 shows success, 1 failure, 2 cancel,
   * and any other value shows nothing.
   */
  @Subscribe(sticky = true)
  public void onEvent(ShareResultEvent shareResultEvent) {
    if (shareResultEvent != null && shareResultEvent.type == 7) {
      switch (shareResultEvent.result) {
        case 0:
          ToastUtils2.showPlainToast(WebViewActivity.this, R.string.share_success);
          break;
        case 1:
          ToastUtils2.showPlainToast(WebViewActivity.this, R.string.share_failed);
          break;
        case 2:
          ToastUtils2.showPlainToast(WebViewActivity.this, R.string.share_cancel);
          break;
      }
      // Sticky events are removed once handled so they are not delivered again on the next
      // onStart.
      org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(shareResultEvent);
    }
  }

  @Subscribe(sticky = true)
  public void onEvent(ResearchCompletedEvent researchCompletedEvent) {
    if (researchCompletedEvent != null) {
      // Reloads the page when a research-completed event arrives, including one posted by this
      // screen's own bridge.
      webView.reload();
      org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(researchCompletedEvent);
    }
  }

  @Subscribe(sticky = true)
  public void onEvent(CodeNameHolder codeNameHolder) {
    // Acts only on events named for this class; code 0 returns without logging, 1 and 2 choose the
    // push type, and other codes log with an empty type.
    if (codeNameHolder != null && codeNameHolder.name.equals(this.getClass().getName())) {
      String pushType = "";
      switch (codeNameHolder.code) {
        case 0:
          return;
        case 1:
          pushType = "singlemessage";
          break;
        case 2:
          pushType = "timeline";
          break;
      }
      // Logs the share text when one is known, otherwise the WebView's current URL.
      String url = TextUtils.isEmpty(shareContentText) ? webView.getUrl() : shareContentText;
      // With no stat name from initShareStatics, the share is logged as an outbound link click;
      // otherwise it is logged as a named share event.
      if (TextUtils.isEmpty(shareStatName)) {
        EventLogger.logOutLinkClick(WebViewActivity.this, url, pushType);
      } else {
        EventLogger.logShareEvent(WebViewActivity.this, url, pushType, webView.getTitle(),
            shareStatName, shareStatExtra);
      }
      org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(codeNameHolder);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The flag is cleared after one reload, so only the first return after a payment reloads.
    if (reloadOnResume) {
      webView.reload();
      reloadOnResume = false;
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Registering in onStart means sticky events posted while the screen was stopped are delivered
    // as soon as it becomes visible.
    org.greenrobot.eventbus.EventBus.getDefault().register(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
  }

  @Override
  public void onBackPressed() {
    // After logout, history is ignored and back closes the screen.
    if (webView.canGoBack() && !loggedOut) {
      webView.goBack();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onDestroy() {
    // A MessageHolder is posted only when the page reported a broadcaster and its last reported
    // state was not followed.
    if (broadcasterId != null && !followed) {
      org.greenrobot.eventbus.EventBus.getDefault().postSticky(new MessageHolder(broadcasterId));
    }
    // webContainer is null when onCreate returned early, and then there is no WebView to destroy.
    if (webContainer != null) {
      webContainer.removeAllViews();
      webView.destroy();
    }
    super.onDestroy();
  }

  /**
   * After login the old cookies are replaced with the new session's cookies before reloading, so
   * the page sees the logged-in state.
   */
  @Override
  protected void onLoggedIn() {
    CookieUtil.clearCookies(this);
    CookieUtil.syncCookiesWithDxyId(this);
    webView.reload();
  }

  /**
   * Cancelling login only matters when the current page is a login page: it closes the screen if
   * that page came from the first redirect, otherwise it steps back.
   */
  @Override
  protected void onLoginCanceled() {
    if (isLoginPage() && !loggedOut) {
      if (finishOnBack) {
        finish();
      } else if (webView.canGoBack()) {
        webView.goBack();
      }
    }
  }

  /**
   * Matches an authority containing "auth.dxy." and a path containing "/login".
   */
  private boolean isLoginPage() {
    Uri uri = Uri.parse(webView.getUrl());
    return uri.getAuthority() != null && uri.getAuthority().contains(
        "auth.dxy.") && uri.getPath() != null && uri.getPath()
        .contains("/login");
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
    // Ignores the result unless it belongs to the chooser and a newer-style callback is still
    // waiting.
    if (requestCode != FILECHOOSER_RESULTCODE || uploadMessageAboveL == null) {
      return;
    }
    Uri[] results = null;
    if (resultCode == RESULT_OK && intent != null) {
      String dataString = intent.getDataString();
      ClipData clipData = intent.getClipData();
      // Multiple picks arrive as ClipData, one URI per item; when a data string is also present,
      // the single URI parsed from it replaces that array.
      if (clipData != null) {
        results = new Uri[clipData.getItemCount()];
        for (int i = 0; i < clipData.getItemCount(); i++) {
          ClipData.Item item = clipData.getItemAt(i);
          results[i] = item.getUri();
        }
      }
      if (dataString != null) {
        results = new Uri[]{Uri.parse(dataString)};
      }
    }
    // Null is sent on cancel or failure so the page's file input is released.
    uploadMessageAboveL.onReceiveValue(results);
    uploadMessageAboveL = null;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    // Ping++ reports its outcome in the "pay_result" extra; only "success" reloads the page and
    // posts PaySuccessEvent for other screens.
    if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
      if (resultCode == RESULT_OK) {
        String result = intent.getExtras().getString("pay_result");
        if ("success".equals(result)) {
          webView.reload();
          org.greenrobot.eventbus.EventBus.getDefault().postSticky(new PaySuccessEvent());
          ToastUtil.showToast("支付成功");
        } else if ("fail".equals(result)) {
          ToastUtil.showToast("支付失败");
        } else if ("invalid".equals(result)) {
          ToastUtil.showToast("未检测到微信，请先安装微信");
        } else {
          // Any other outcome is logged with its error and extra messages and shows no toast.
          String errorMsg = intent.getExtras().getString("error_msg");
          Logger.logMessage(errorMsg + " extra : " + intent.getExtras().getString("extra_msg"));
        }
      }
    }
    // Dispatches to the newer array callback when one is set, otherwise to the older single-URI
    // callback; with neither set it returns early.
    if (requestCode == FILECHOOSER_RESULTCODE) {
      if (null == uploadMessage && null == uploadMessageAboveL) {
        return;
      }
      Uri result =
          intent == null || resultCode != RESULT_OK ? null : intent.getData();
      if (uploadMessageAboveL != null) {
        handleFileChooserResult(requestCode, resultCode, intent);
      } else if (uploadMessage != null) {
        uploadMessage.onReceiveValue(result);
        uploadMessage = null;
      }
    }
    // Always forwarded to super, after the payment and chooser handling.
    super.onActivityResult(requestCode, resultCode, intent);
  }

  /**
   * Page script calls these methods off the main thread, which is why any method that touches
   * views posts its work with runOnUiThread.
   */
  class JsBridge {

    private void runSetTitle(String title) {
      WebViewActivity.this.setTitle(title);
    }

    @JavascriptInterface
    public void setTitle(final String title) {
      runOnUiThread(() -> runSetTitle(title));
    }

    @JavascriptInterface
    public void pushZhihuiImg(String imgBase64) {
      // An empty string means the page has not yet produced the image, so the user is told to
      // wait.
      if (TextUtils.isEmpty(imgBase64)) {
        ToastUtils2.showToastMessage(WebViewActivity.this, "图片正在加载中，请稍后再试");
        return;
      }
      runOnUiThread(() -> {
        ShareDialog shareDialog = new ShareDialog(WebViewActivity.this, imgBase64);
        if (isPostShare) {
          // Shares made from a post-share page are tagged with the user-center id so the result is
          // routed to that screen.
          shareDialog.setShareId(UserCenterFragment.class.getName());
        }
        shareDialog.show();
      });
    }

    @JavascriptInterface
    public void initRightCustomIcon(final String iconBase64, final boolean visible,
        final String onClickFunction) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // Visibility and the click function are always updated, but the icon is replaced only
          // when image data is sent.
          customOptionButton.setVisibility(visible ? View.VISIBLE : View.GONE);
          customJsFunction = onClickFunction;
          if (TextUtils.isEmpty(iconBase64)) {
            return;
          }
          Bitmap bitmap = BitmapUtils.decodeBase64Bitmap(iconBase64);
          customOptionButton.setImageBitmap(bitmap);
        }
      });
    }

    @JavascriptInterface
    public void onUserInfoComplete() {
      // Posts a sticky UserInfoCompleteEvent so the screen that opened this page can react after
      // this one closes.
      ToastUtil.showToast("提交成功");
      org.greenrobot.eventbus.EventBus.getDefault().postSticky(new UserInfoCompleteEvent());
      finish();
    }

    @JavascriptInterface
    public void openUrl(String url) {
      if (!TextUtils.isEmpty(url)) {
        RouterHelper.openUrl(WebViewActivity.this, url);
      }
    }

    @JavascriptInterface
    public void getBroadcastMemberOrderId(String params, int payType) {
      progressDialog = PayDialogHelper.showPayDialog(WebViewActivity.this, progressDialog, payType);
      WebViewActivity.this.addSubscription(PayDialogHelper.requestPayOrder(WebViewActivity.this, params, payType, new ErrorCallback() {
        @Override
        public void onServerError(int code, String errorMsg) {
          progressDialog.cancel();
          ToastUtils2.showToastMessage(WebViewActivity.this, errorMsg);
        }

        @Override
        public void onNetworkError(Throwable error) {
          PayDialogHelper.dismissDialogSafely(WebViewActivity.this, progressDialog);
        }
      }, this::handlePayment));
    }

    /**
     * Dismisses the pay dialog and starts a Ping++ payment, whose result returns in
     * onActivityResult under Pingpp.REQUEST_CODE_PAYMENT.
     */
    private void handlePayment(String createOrderSuccessResponse) {
      PayDialogHelper.dismissDialogSafely(WebViewActivity.this, progressDialog);
      if (createOrderSuccessResponse == null) {
        return;
      }
      Pingpp.createPayment(WebViewActivity.this, createOrderSuccessResponse);
    }

    @JavascriptInterface
    public void zhiHuiLogin() {
      // Login runs through the base activity, which later calls onLoggedIn or onLoginCanceled.
      startLogin();
    }

    @JavascriptInterface
    public void saveBase64Image(String imgBase64) {
      if (TextUtils.isEmpty(imgBase64)) {
        return;
      }
      new SaveImageTask(BitmapUtils.decodeBase64Bitmap(imgBase64), WebViewActivity.this)
          .execute();
    }

    @JavascriptInterface
    public void nativePushWeb(String url, String title) {
      RouterHelper.openUrlWithTitleOptions(WebViewActivity.this, url, title, false);
    }

    @JavascriptInterface
    public void nativeGoBack() {
      finish();
    }

    @JavascriptInterface
    public void nativeReload() {
      runOnUiThread(() -> webView.reload());
    }

    @JavascriptInterface
    public void wechatShare(String params, int isClass) {
      runOnUiThread(() -> shareToWechat(params, isClass));
    }

    /**
     * isClass 1 shares to the chat platform, and any other value shares to the moments platform,
     * using the title, text, url and image keys from the page's JSON.
     */
    private void shareToWechat(String params, int isClass) {
      Map<String, String> shareParams = PushMessageHelper.parseJsonToMap(params);
      ShareManager shareManager = new ShareManager(WebViewActivity.this);
      shareManager.setPlatform(isClass == 1 ? SharePlatform.WECHAT : SharePlatform.WECHATMOMENT)
          .shareWebPageWithImage(shareParams.get("title"), shareParams.get("text"),
              shareParams.get("url"), shareParams.get("image"));
    }

    @JavascriptInterface
    public void initShareInfo(String params) {
      if (!TextUtils.isEmpty(params)) {
        runOnUiThread(() -> shareButton.setVisibility(View.VISIBLE));
        shareInfo = params;
      }
    }

    @JavascriptInterface
    public void initShareStatics(String statName, String extra) {
      // Stored for the CodeNameHolder handler, where a non-empty statName makes a share log as a
      // share event.
      shareStatName = statName;
      shareStatExtra = extra;
    }

    @JavascriptInterface
    public void hiddenNativeShare() {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          shareButton.setVisibility(View.GONE);
        }
      });
    }

    @JavascriptInterface
    public void nativeShare(String params) {
      if (!TextUtils.isEmpty(params)) {
        shareInfo = params;
      }
      runOnUiThread(() -> showShareDialog());
    }

    @JavascriptInterface
    public void toTaskCenter() {
      MyTaskActivity.start((Context) WebViewActivity.this);
    }

    @JavascriptInterface
    public void goToRecommendWisdomArticle(int mid) {
      ZhiHuiNewsDetailActivity.start(WebViewActivity.this, mid);
    }

    @JavascriptInterface
    public void openWisdomMainPage(int mid) {
      EventLogger
          .logMediaClickRecommend(WebViewActivity.this, "app_p_content_detail",
              String.valueOf(mid), "", true);
      ZhiHuiDetailActivity.start(WebViewActivity.this, mid);
    }

    @JavascriptInterface
    public void broadcasterFollowStatus(String broadcasterId, boolean follow) {
      if (WebViewActivity.this.broadcasterId == null || WebViewActivity.this.broadcasterId
          .equals(broadcasterId)) {
        WebViewActivity.this.broadcasterId = broadcasterId;
        WebViewActivity.this.followed = follow;
      }
    }

    @JavascriptInterface
    public void researchCompleted() {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          org.greenrobot.eventbus.EventBus.getDefault().postSticky(new ResearchCompletedEvent());
        }
      });
    }
  }
}
