/*
 * Shows an HTML string in a WebView and sends link taps out of the page. newInstance puts the
 * string into the arguments, and onCreateView reads it back and loads it as base64-encoded UTF-8
 * data. The WebViewClient handles every URL itself and passes it to the app's URL handler, the
 * login flow or the router, so the page never navigates inside the WebView.
 */
package cn.sylatec.medtime.broadcast.play;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sylatec.library.basesdk.AppInfoUtils;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.broadcast.R;
import cn.sylatec.medtime.util.UrlHandler;

import java.nio.charset.Charset;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PlayArticleFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PlayArticleFragment extends Fragment {
  private String html;
  private String extra;

  public PlayArticleFragment() {
    // Required empty public constructor
  }


  /**
   * html is loaded into the WebView. extra is only stored.
   */
  public static PlayArticleFragment newInstance(String html, String extra) {
    PlayArticleFragment fragment = new PlayArticleFragment();
    Bundle args = new Bundle();
    args.putString("arg_html", html);
    args.putString("param2", extra);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    loadArguments();
    View view = inflater.inflate(R.layout.fragment_play_article, container, false);
    WebView webView = (WebView) view.findViewById(R.id.webView);
    setupWebView(webView);
    // Encoding the UTF-8 bytes as base64 and naming the encoding "base64" keeps non-ASCII text
    // intact. It also stops characters such as % and # in the HTML from being read as URL syntax.
    webView.loadData(Base64.encodeToString(html.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP),
        "text/html; charset=UTF-8", "base64");
    return view;
  }

  private void loadArguments() {
    if (getArguments() != null) {
      html = getArguments().getString("arg_html");
      extra = getArguments().getString("param2");
    }
  }

  private void setupWebView(WebView webView) {
    final Context context = webView.getContext();
    WebSettings webSettings = webView.getSettings();
    String userAgent = webSettings.getUserAgentString();
    String suffix = AppInfoUtils.getUserAgentSuffix(context);
    // The app's suffix is appended to the WebView's default user agent rather than replacing it.
    userAgent += suffix;
    webSettings.setUserAgentString(userAgent);
    // From API 19 on, images load right away. Below that they start off and onPageFinished turns
    // them on, so the text appears before the images.
    if (Build.VERSION.SDK_INT >= 19) {
      webSettings.setLoadsImagesAutomatically(true);
    } else {
      webSettings.setLoadsImagesAutomatically(false);
    }

    //5.0以上开启混合模式加载
    if (Build.VERSION.SDK_INT >= 21) {
      // Compatibility mode lets an https page load some http resources.
      webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    //开启 DOM storage API 功能
    webSettings.setDomStorageEnabled(true);
    //开启 Application H5 Caches 功能
    webSettings.setAppCacheEnabled(true);
    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every branch returns true. UrlHandler gets the first chance. If it declines, a URL
        // containing broadcast/login starts login, but only when the host is a BaseActivity; any
        // other URL goes to RouterHelper.
        if (!UrlHandler.handleUrl(context, url)) {
          if (url.contains("broadcast/login")) {
            if (context instanceof BaseActivity) {
              ((BaseActivity) context).startLogin();
            }
            return true;
          }
          RouterHelper.openUrl(context, url);
        }
        return true;
      }

      @Override
      @TargetApi(Build.VERSION_CODES.M)
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The request-based overload forwards to the string form, so both versions route URLs the
        // same way.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        // This turns images back on after the deferred first load on older versions.
        if (!view.getSettings().getLoadsImagesAutomatically()) {
          view.getSettings().setLoadsImagesAutomatically(true);
        }
        // If the page ends up as about:blank, the same HTML is loaded again.
        if ("about:blank".equals(url)) {
          webView.loadData(Base64.encodeToString(html.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP),
              "text/html; charset=UTF-8", "base64");
        }
      }
    });
  }
}
