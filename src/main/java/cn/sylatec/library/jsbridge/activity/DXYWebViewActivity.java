/*
 * Hosts a Tencent X5 WebView that loads the URL passed in the intent and lets the page call native
 * features through a JavaScript bridge. onCreate builds the WebView in code, sets its settings and
 * user agent, routes each navigation through the Alipay H5 interceptor, and attaches the bridge
 * before the first load. The bridge's imgSelectUpload stores the page's options in uploadParams
 * and opens the gallery. onActivityResult reads those same options back to compress the images,
 * upload them through UploadImageTask and answer the page with the stored callback code. Back
 * presses walk the page history before closing, and onDestroy tears the WebView down.
 */
package cn.sylatec.library.jsbridge.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.sylatec.library.basesdk.AppInfoUtils;
import cn.sylatec.library.jsbridge.X5JsWebChromeClient;
import cn.sylatec.library.jsbridge.JsBridgeHelper;
import cn.sylatec.library.jsbridge.JsBridgeInterface;
import cn.sylatec.library.jsbridge.JsonResponse;
import cn.sylatec.library.jsbridge.R;
import cn.sylatec.library.jsbridge.X5JsBridge;
import cn.sylatec.library.jsbridge.util.ActivityHolder;
import cn.sylatec.library.jsbridge.util.AppInstallUtil;
import cn.sylatec.library.jsbridge.util.ImageCompressUtil;
import cn.sylatec.library.jsbridge.util.JsLogger;
import cn.sylatec.library.jsbridge.util.NetworkUtil;
import cn.sylatec.library.jsbridge.util.ProgressDialogUtil;
import cn.sylatec.library.jsbridge.util.StorageUtil;
import cn.sylatec.library.jsbridge.util.UrlUtil;
import cn.sylatec.medtime.model.UploadImageBean;
import cn.sylatec.medtime.model.UploadImageResponse;
import cn.sylatec.library.jsbridge.upload.UploadImageTask;
import cn.sylatec.library.picture.activity.DXYGalleryActivity;
import cn.sylatec.sso.v2.activity.SSOBaseActivity;
import cn.sylatec.sso.v2.util.LoginUtil;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.google.gson.Gson;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// WebView activity built on the Tencent X5 (TBS) WebView.
public class DXYWebViewActivity extends SSOBaseActivity {

  /**
   * Request code passed to the gallery in imgSelectUpload and checked in onActivityResult to
   * recognise its result.
   */
  private static final int REQUEST_CHOOSE_PIC = 1;

  private WebView webView;
  private ProgressBar progressBar;
  private FrameLayout webContainer;
  private String url;
  /**
   * Options from the latest imgSelectUpload call, kept until the gallery returns; a second call
   * before then overwrites them, including the callback code that the upload reply is sent to.
   */
  private UploadImageBean uploadParams = new UploadImageBean();
  /**
   * Shown while an upload runs and dismissed by either upload callback.
   */
  private ProgressDialog loadingDialog;

  /**
   * Resolves the page address from an id through UrlUtil and opens it under a fixed title.
   */
  public static void startWebViewById(Context context, int id) {
    String url = UrlUtil.getUrl(context, id);
    startWebView(context, "星禾认证", url);
  }

  /**
   * Puts title and url into the extras that onCreate reads back; a null or empty title keeps the
   * activity's default title.
   */
  public static void startWebView(Context context, String title, String url) {
    Intent intent = new Intent(context, DXYWebViewActivity.class);
    intent.putExtra("title", title);
    intent.putExtra("url", url);
    context.startActivity(intent);
  }

  @SuppressLint("SetJavaScriptEnabled")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_dxy_webview);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    getWindow().setFormat(PixelFormat.TRANSLUCENT);

    url = getIntent().getStringExtra("url");
    String title = getIntent().getStringExtra("title");
    if (!TextUtils.isEmpty(title)) {
      setTitle(title);
    }
    // Paired with the unregister call in onDestroy.
    ActivityHolder.register(this);

    webContainer = (FrameLayout) findViewById(R.id.web_container);

    // The WebView is created in code and added to the container, which is why onDestroy removes it
    // from the container before destroying it.
    webView = new WebView(this);
    webContainer.addView(webView);

    webView.setScrollbarFadingEnabled(false);
    IX5WebViewExtension ext = webView.getX5WebViewExtension();
    // The X5 extension can be null, so its scrollbar setting is applied only when the extension
    // exists.
    if (ext != null) {
      ext.setScrollBarFadingEnabled(false);
    }
    progressBar = (ProgressBar) findViewById(R.id.progressBar);

    // Enable debugging for WebViews by setting WebView.
    // setWebContentsDebuggingEnabled(true) is only available for Android 4.4 and above.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
      WebView.setWebContentsDebuggingEnabled(true);
    }

    WebSettings settings = webView.getSettings();
    // Below KitKat images are loaded only once the page has finished
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      settings.setLoadsImagesAutomatically(true);
    } else {
      settings.setLoadsImagesAutomatically(false);
    }
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    settings.setAppCacheEnabled(true);

    // Appends the app's suffix to the default agent string so pages can tell requests from this
    // app apart; the combined string is logged.
    settings.setUserAgentString(settings.getUserAgentString() + AppInfoUtils.getUserAgentSuffix(this));
    JsLogger.log(settings.getUserAgentString());

    webView.setWebViewClient(new WebViewClient() {

      @Override
      public void onReceivedSslError(com.tencent.smtt.sdk.WebView webView, SslErrorHandler sslErrorHandler,
                                     SslError sslError) {
        if (LoginUtil.isTestEnvironment(DXYWebViewActivity.this)) {
          sslErrorHandler.proceed();
        } else {
          super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }
      }

      @Override
      public boolean shouldOverrideUrlLoading(final com.tencent.smtt.sdk.WebView view, String url) {
        // Every navigation goes first to the Alipay SDK, which claims payment URLs and reports the
        // payment outcome through H5PayCallback.
        PayTask alipayTask = new PayTask(DXYWebViewActivity.this);
        boolean intercepted = alipayTask.payInterceptorWithUrl(url, true, new H5PayCallback() {
          @Override
          public void onPayResult(final H5PayResultModel result) {
            final String url = result.getReturnUrl();
            if (TextUtils.isEmpty(url)) {
              return;
            }
            // The WebView must be driven from the UI thread, so the return URL is loaded through
            // runOnUiThread; an empty return URL leaves the page as it is.
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                view.loadUrl(url);
              }
            });
          }
        });

        // URLs the SDK does not claim are loaded into this same WebView; both branches return
        // true, so the WebView does not follow the link by itself.
        if (!intercepted) {
          view.loadUrl(url);
          return true;
        }
        return true;
      }

      @Override
      public void onPageStarted(com.tencent.smtt.sdk.WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        progressBar.setVisibility(View.VISIBLE);
      }

      @Override
      public void onPageFinished(com.tencent.smtt.sdk.WebView webView, String url) {
        super.onPageFinished(webView, url);
        // On pre-KitKat devices this turns image loading back on once the page is done; on newer
        // ones the flag is already true and nothing changes.
        if (!settings.getLoadsImagesAutomatically()) {
          settings.setLoadsImagesAutomatically(true);
        }
        progressBar.setVisibility(View.GONE);
      }
    });

    // The progress bar follows the chrome client's progress, and the bridge is attached before
    // loadUrl so the page can reach JsInterface from its first load.
    JsBridgeHelper.setupX5WebView(webView, new X5JsWebChromeClient() {
      @Override
      public void onProgressChanged(com.tencent.smtt.sdk.WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        progressBar.setProgress(newProgress);
      }
    }, new JsInterface(webView));
    JsBridgeHelper.loadUrl(this, webView, url);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Acts only on the gallery request when it returned OK with a non-empty all_path array; a
    // cancelled or empty pick sends nothing back to the page.
    if (requestCode == REQUEST_CHOOSE_PIC
        && resultCode == RESULT_OK
        && null != data
        && null != data.getStringArrayExtra("all_path")
        && data.getStringArrayExtra("all_path").length > 0) {
      loadingDialog = ProgressDialogUtil.show(this);

      String[] imgPath = null;

      // Compression runs only when the page gave both width and height; quality is a fraction
      // turned into a percent, e.g. 0.8 becomes 80. With either size 0 the selected originals are
      // uploaded as they are.
      if (uploadParams.width != 0 && uploadParams.height != 0) {
        imgPath = ImageCompressUtil.compress(data.getStringArrayExtra("all_path"),
            StorageUtil.getImageCacheDir(this), uploadParams
            .width, uploadParams.height, (int) (uploadParams.quality * 100));
      } else {
        imgPath = data.getStringArrayExtra("all_path");
      }

      List<String> paths = Arrays.asList(imgPath);
      // Uploads run in the background; both callbacks dismiss the dialog and clear the compressed
      // copies from the image cache before replying with the callback code stored by
      // imgSelectUpload.
      new UploadImageTask(paths, new UploadImageTask.UploadCallback() {
        @Override
        public void onUploadSuccess(List<UploadImageResponse> result) {
          if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
          }
          ImageCompressUtil.clear(StorageUtil.getImageCacheDir(DXYWebViewActivity.this));

          // Success means at least one image uploaded; failed files are left out of result, so the
          // page can get fewer images than it picked.
          JSONObject ret = buildResultJson(DXYWebViewActivity.this, result);
          JsonResponse.callbackJson(webView, ret, uploadParams.callbackCode);

        }

        @Override
        public void onUploadError(String error) {
          if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
          }
          ImageCompressUtil.clear(StorageUtil.getImageCacheDir(DXYWebViewActivity.this));

          try {
            JSONObject ret = new JSONObject();
            // Code 402 tells the page the upload failed, and no images are sent with it.
            ret.put("code", 402);
            JsonResponse.callbackJson(webView, ret, uploadParams.callbackCode);
          } catch (JSONException e) {
          }

        }
      }, this).execute();
    }
  }

  /**
   * Builds the success reply, e.g. two uploads give
   * {"code":200,"images":[{"url":...,"id":...},{"url":...,"id":...}]}, with each url resolved from
   * the image id through UrlUtil.
   */
  private JSONObject buildResultJson(Context context, List<UploadImageResponse> result) {
    JSONObject json = new JSONObject();
    try {
      json.put("code", 200);

      JSONArray imageJson = new JSONArray();
      for (UploadImageResponse response : result) {
        String url = UrlUtil.getUrl(context, response.id);

        JSONObject item = new JSONObject();
        item.put("url", url);
        item.put("id", response.id);

        imageJson.put(item);
      }

      json.put("images", imageJson);
    } catch (Exception e) {
    }
    return json;
  }

  @Override
  protected void onDestroy() {
    // The WebView is detached from its container before it is destroyed, and the holder
    // registration from onCreate is undone before the superclass call.
    webContainer.removeAllViews();
    webView.destroy();
    ActivityHolder.unregister(this);
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // The action bar up arrow closes the page rather than going to a parent screen.
    if (id == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    // Back steps through the page's history first and closes the activity only when there is no
    // earlier page.
    if (webView != null && webView.canGoBack()) {
      webView.goBack();
    } else {
      super.onBackPressed();
    }
  }

  private class JsInterface extends X5JsBridge {

    public JsInterface(WebView webView) {
      super(webView);
    }

    @JsBridgeInterface
    public void getInstallState(HashMap<String, String> params, int callbackCode) {
      // Example: a missing appName, or one AppInstallUtil does not support, gives installed false
      // with code 301; a supported name gives code 200 and the real install state.
      boolean isInstalled;
      int code = 200;
      String appName = params.get("appName");
      if (TextUtils.isEmpty(appName)
          || !AppInstallUtil.isSupported(appName)) {
        isInstalled = false;
        code = 301;
      } else {
        isInstalled = AppInstallUtil.isInstalled(context, appName);
      }
      HashMap<String, Object> resp = new HashMap<>();
      resp.put("installed", isInstalled);
      resp.put("code", code);
      Gson gson = new Gson();
      String json = gson.toJson(resp);
      JsonResponse.callback(webView, json, callbackCode);
    }

    @JsBridgeInterface
    public void getNetworkEnv(HashMap<String, String> params, int callbackCode) {
      HashMap<String, Object> resp = new HashMap<>();
      resp.put("code", 200);
      resp.put("network", NetworkUtil.getNetworkType(context));
      Gson gson = new Gson();
      String json = gson.toJson(resp);
      JsonResponse.callback(webView, json, callbackCode);
    }

    /**
     * Casts the bridge's context to an Activity and finishes it; no reply is sent to the page.
     */
    @JsBridgeInterface
    public void closeView(HashMap<String, String> params, int callbackCode) {
      ((Activity) context).finish();
    }

    @JsBridgeInterface
    public void imgSelectUpload(HashMap<String, String> params, int callbackCode) {
      // Each key must be present and numeric, because Integer.valueOf and Double.valueOf throw
      // NumberFormatException on null or bad text, before the gallery opens.
      uploadParams.maxNum = Integer.valueOf(params.get("maxNumber"));
      uploadParams.type = Integer.valueOf(params.get("type"));
      uploadParams.maxNum = Integer.valueOf(params.get("maxNumber"));
      uploadParams.quality = Double.valueOf(params.get("quality"));
      uploadParams.width = Integer.valueOf(params.get("width"));
      uploadParams.height = Integer.valueOf(params.get("height"));
      uploadParams.callbackCode = callbackCode;

      // Only a logged-in user gets the gallery; the selection comes back through onActivityResult
      // under REQUEST_CHOOSE_PIC, with maxNum passed on to the gallery.
      if (LoginUtil.isLoggedIn(context)) {
        // 启动选择图片页
        DXYGalleryActivity.start(DXYWebViewActivity.this, REQUEST_CHOOSE_PIC, uploadParams.maxNum);
      }
    }
  }

}
