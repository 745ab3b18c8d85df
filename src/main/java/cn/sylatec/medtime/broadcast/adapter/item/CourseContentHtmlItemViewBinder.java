/*
 * Renders a course-detail body either as HTML in a WebView or as plain text in a TextView, plus an
 * optional statement line. The WebView is set up once per holder with a user-agent suffix, image,
 * cache and mixed-content settings, a client that hands every link to the app's URL handling, and
 * a touch filter. Binds reload the body only when needed, while the statement is refreshed every
 * time.
 */
package cn.sylatec.medtime.broadcast.adapter.item;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.util.Base64;

import java.nio.charset.Charset;

import cn.sylatec.library.basesdk.AppInfoUtils;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.broadcast.R;
import cn.sylatec.medtime.util.UrlHandler;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 课程详情 HTML
 */

public class CourseContentHtmlItemViewBinder
        extends ItemViewBinder<CourseContentHtmlItem, CourseContentHtmlItemViewBinder.ViewHolder> {

    /**
     * This flag lives on the binder, not the holder. Content is loaded on the first bind and
     * whenever a holder's stored content differs from the item's; other binds update only the statement.
     */
    private boolean hasBind;

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_course_content_html, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, CourseContentHtmlItem item) {
        // Skipping identical content avoids reloading the WebView on every scroll.
        // TextUtils.equals treats two nulls as equal, so null content is also skipped after the
        // first bind.
        if (!hasBind || !TextUtils.equals(holder.content, item.content)) {
            // 临时存储内容，用于后期处理
            holder.content = item.content;

            // item.content must be non-null on this path, since its bytes are encoded.
            if (item.showHtml) {
                // The charset goes in the MIME type and the content is passed base64 encoded.
                holder.webView.loadData(Base64.encodeToString(item.content.getBytes(
                        Charset.forName("UTF-8")), Base64.NO_WRAP), "text/html; charset=UTF-8", "base64");
            } else {
                holder.tvHtml.setText(item.content);
            }
            // Set on every reload because a recycled holder can switch between HTML and text mode.
            holder.tvHtml.setVisibility(item.showHtml ? View.GONE : View.VISIBLE);

            hasBind = true;
        }

        // Runs on every bind, even when the body reload above was skipped.
        if (!TextUtils.isEmpty(item.statement)) {
            holder.tvStatement.setText(item.statement);
            holder.tvStatement.setVisibility(View.VISIBLE);
        } else {
            holder.tvStatement.setVisibility(View.GONE);
        }

    }

    /**
     * content remembers what the holder last loaded, so the binder can compare against it and the
     * page client can reload it.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvHtml;
        WebView webView;
        TextView tvStatement;

        String content;


        ViewHolder(View itemView) {
            super(itemView);
            tvHtml = (TextView) itemView.findViewById(R.id.tv_introduction_html);
            webView = (WebView) itemView.findViewById(R.id.wb_introduction_html);
            tvStatement = (TextView) itemView.findViewById(R.id.tv_statement);

            initWebView(webView);

        }

        @SuppressLint("ClickableViewAccessibility")
        private void initWebView(WebView webView) {

            final Context context = webView.getContext();

            WebSettings webSettings = webView.getSettings();
            // Appends the app's suffix to the WebView's default user agent rather than replacing
            // it.
            webSettings.setUserAgentString(webSettings.getUserAgentString() + AppInfoUtils
                    .getUserAgentSuffix(context));
            // 在 api 19 以上加载 img 标签url地址
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // On KitKat and later, images load with the page. On older versions they start off
                // and are switched on once the page finishes.
                webSettings.setLoadsImagesAutomatically(true);
            } else {
                webSettings.setLoadsImagesAutomatically(false);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Compatibility mode lets a secure page load some insecure sub-resources, such as
                // images.
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            webSettings.setDomStorageEnabled(true);
            webSettings.setAppCacheEnabled(true);
            // Uses the standard cache behavior: cached content when it is valid, otherwise the
            // network.
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            // 设置 webViewClient 以免跳转到第三方浏览器
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links that the app's UrlHandler accepts stop here; the rest are checked for
                    // the login path.
                    if (UrlHandler.handleUrl(context, url)) {
                        return true;
                    }
                    // A URL containing this path opens the app login when the context is a
                    // BaseActivity. In either case the WebView does not navigate.
                    if (url.contains("broadcast/login")) {
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).startLogin();
                        }
                        return true;
                    }
                    // All other links go to the app router, and returning true keeps the WebView
                    // on the loaded content.
                    RouterHelper.openUrl(context, url);
                    return true;
                }

                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Routes the request-based callback through the string version so both share
                    // the same link rules.
                    return shouldOverrideUrlLoading(view, request.getUrl().toString());
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Turns images on after the first page finish when they started disabled on
                    // older versions.
                    if (!view.getSettings().getLoadsImagesAutomatically()) {
                        view.getSettings().setLoadsImagesAutomatically(true);
                    }
                    // 页面为 blank 时重新加载数据
                    if ("about:blank".equals(url)) {
                        // Reads the holder's content at finish time, so it reloads whatever the
                        // last load stored.
                        webView.loadData(Base64.encodeToString(content.getBytes(
                                Charset.forName("UTF-8")), Base64.NO_WRAP), "text/html; charset=UTF-8", "base64");
                    }
                }
            });

            // 拦截 MOVE 事件，不交给 WebView 处理
            webView.setOnTouchListener((v, event) -> {
                // Only move events are consumed, so the WebView never scrolls itself and the
                // surrounding list handles drags. Down and up events still reach it, so taps on
                // links work.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            });

        }
    }


}
