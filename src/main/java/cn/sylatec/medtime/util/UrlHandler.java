/*
 * Decides whether a URL is handled inside the app. It first declines live or series pages that
 * carry a sharemobile parameter, and rewrites series links that carry a lesson parameter into a
 * /play URL. It then offers the URL to the Router, and failing that to the login-redirect check.
 * true means something took the URL; false leaves it to the caller.
 */
package cn.sylatec.medtime.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.sso.v2.util.LoginUtil;

public class UrlHandler {

    public static boolean handleUrl(final Context context, String url) {
        final Uri uri = Uri.parse(url);
        // A URL with no path is declined before any routing.
        if (TextUtils.isEmpty(uri.getPath())) {
            return false;
        }
        if (uri.getPath().contains("broadcast/live/id/") &&
                !TextUtils.isEmpty(uri.getQueryParameter("sharemobile"))) {
            return false;
        }
        if (uri.getPath().contains("broadcast/series/id/")) {
            if (!TextUtils.isEmpty(uri.getQueryParameter("sharemobile"))) {
                return false;
            }
            if (!TextUtils.isEmpty(uri.getQueryParameter("lesson"))) {
                // 带 lesson 参数时改为打开播放页
                final StringBuilder urlBuilder = new StringBuilder();
                urlBuilder.append("https://").append(uri.getHost()).append(uri.getPath())
                        .append("/play");
                if (!TextUtils.isEmpty(uri.getQuery())) {
                    urlBuilder.append("?").append(uri.getQuery());
                }
                url = urlBuilder.toString();
            }
        }
        // The login check runs only when the Router declines the URL.
        if (com.github.fendarel.core.Router.openUrl(context, url)) {
            return true;
        }
        if (handleLoginRedirect(context, url)) {
            return true;
        }
        return false;
    }

    public static boolean handleUrlAndFinish(Context context, String url, boolean start) {
        if (handleUrl(context, url)) {
            // With start false and the URL handled, the context is finished, so in that case it
            // must be an Activity.
            if (!start) {
                ((Activity)context).finish();
            }
            return true;
        }
        return false;
    }

    public static boolean handleLoginRedirect(Context context, String url) {
        // Matches either of two login page addresses, or any URL containing broadcast/login
        // anywhere in the string.
        if (url.contains("https://auth.medportal.example/accounts/login") ||
                url.contains("https://auth.medportal-net.example/accounts/login") ||
                url.contains("broadcast/login")) {
            // When the user is logged out, the URL counts as handled even if the context is not a
            // BaseActivity and no login is started. When the user is logged in, it falls through
            // to false.
            if (!LoginUtil.isLoggedIn(context)) {
                if (context instanceof BaseActivity) {
                    ((BaseActivity)context).startLogin();
                }
                return true;
            }
        }
        return false;
    }
}
