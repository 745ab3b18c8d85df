package cn.sylatec.medtime;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.github.fendarel.core.Router;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the app's routes (see com.github.fendarel.core.*Routes) by host, with or without
 * parameters, and web pages in WebViewActivity (route "url": url, title, hiddenShareBtn).
 */
public class RouterHelper {
    private static final String SCHEME = "dxy-medtime://";

    /**
     * A link that a route registers (app or web) opens its screen. Any other http or https link
     * opens in the in-app browser; other links open nothing.
     */
    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!Router.openUrl(context, url) && isWebUrl(url)) {
            openUrlWithTitleOptions(context, url, null, false);
        }
    }

    /**
     * host is a route with its path, e.g. "index" or "wisdomdetail/12".
     */
    public static void openHost(Context context, String host) {
        Router.openUrl(context, SCHEME + host);
    }

    /**
     * The params go as the link's query, typed by the route's rule (e.g. "isVideo" = "true"
     * arrives as a boolean extra).
     */
    public static void openWithParams(Context context, String host, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(SCHEME + host).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Router.openUri(context, builder.build());
    }

    /**
     * A wisdom article: its link when a route takes it, otherwise the article screen by id.
     */
    public static void openNews(Context context, String url, int articleId) {
        if (TextUtils.isEmpty(url) || !Router.openUrl(context, url)) {
            openHost(context, "zhihuinews/" + articleId);
        }
    }

    public static void openUrlWithTitle(Context context, String url, String title) {
        openUrlWithTitleOptions(context, url, title, false);
    }

    public static void openUrlHideShare(Context context, String url, boolean hideShare) {
        openUrlWithTitleOptions(context, url, null, hideShare);
    }

    /**
     * Opens url in WebViewActivity with the given title (none when empty); hideShare hides its
     * share button.
     */
    public static void openUrlWithTitleOptions(Context context, String url, String title, boolean hideShare) {
        Map<String, String> params = singletonMap("url", url);
        if (!TextUtils.isEmpty(title)) {
            params.put("title", title);
        }
        if (hideShare) {
            params.put("hiddenShareBtn", "true");
        }
        openWithParams(context, "url", params);
    }

    /**
     * A map holding one parameter; callers add more to it.
     */
    public static Map<String, String> singletonMap(String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        return params;
    }

    private static boolean isWebUrl(String url) {
        String lowerCase = url.toLowerCase();
        return lowerCase.startsWith("http://") || lowerCase.startsWith("https://");
    }
}
