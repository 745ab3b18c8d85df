/*
 * Keeps a static table of route entries and turns a Uri into an activity launch or an Intent. The
 * first lookup fills the table through RouteRegistry.registerAll and then sorts it. Each lookup
 * parses the Uri into one PathNode and acts on the first entry that matches. The public open
 * methods all end in dispatchUri, where an optional NavigationListener can veto the navigation and
 * hears how it ended.
 */
package com.github.fendarel.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Router {

    /**
     * The shared route table; ensureInitialized reads an empty list as not loaded yet.
     */
    private static List<RouteEntry> routes = new ArrayList();
    /**
     * Key for the extra that carries the full Uri string on every Intent built here.
     */
    public static String rawUrlKey = "com.github.sample.activityrouter.router.KeyRawUrl";

    /**
     * An addRoute call made before the first lookup leaves the list non-empty, which skips both
     * registerAll and the sort. If registration adds nothing, the next lookup runs it again.
     */
    private static void ensureInitialized() {
        if (!routes.isEmpty()) {
            return;
        }

        RouteRegistry.registerAll();
        sortRoutes();
    }

    static void addRoute(String path, Class<? extends Activity> targetClass, RouteCallback callback, RouteRule rule) {
        routes.add(new RouteEntry(path, targetClass, callback, rule));
    }

    private static void sortRoutes() {
        Collections.sort(routes, new Comparator<RouteEntry>() {
            public int compare(RouteEntry entry1, RouteEntry entry2) {
                // Negating compareTo gives descending order, so "ab/c" sorts ahead of "ab".
                // Collections.sort is stable, so equal paths keep their registration order.
                return entry1.getPath().compareTo(entry2.getPath()) * -1;
            }
        });
    }

    public static boolean openUrl(Context context, String url) {
        return openUri(context, Uri.parse(url));
    }

    public static boolean openUri(Context context, Uri uri) {
        return openUriWithInterceptor(context, uri, getInterceptor(context));
    }

    /**
     * A requestCode of -1 makes startTarget use startActivity instead of startActivityForResult.
     */
    public static boolean openUriWithInterceptor(Context context, Uri uri, NavigationListener interceptor) {
        return dispatchUri(context, uri, -1, interceptor);
    }

    private static boolean dispatchUri(Context context, Uri uri, int requestCode, NavigationListener interceptor) {
        boolean isStartOk = false;
        // If shouldHandle returns true, nothing starts, no other callback runs and the result is
        // false.
        boolean shouldIntercept = interceptor != null && interceptor.shouldHandle(context, uri);

        if (shouldIntercept) {
            return false;
        }

        try {
            isStartOk = startTarget(context, uri, requestCode);
        } catch (Throwable throwable) {
            // Any failure is printed and passed to onError, including the RuntimeException thrown
            // for a result request without an Activity. isStartOk stays false, so onFinish
            // follows.
            throwable.printStackTrace();
            if (interceptor != null) {
                interceptor.onError(context, uri, throwable);
            }
        }

        // onStart runs only after a successful start, and onFinish otherwise, including when no
        // route matched.
        if (interceptor != null) {
            if (isStartOk) {
                interceptor.onStart(context, uri);
            } else {
                interceptor.onFinish(context, uri);
            }
        }
        return isStartOk;
    }

    public static Intent resolveIntentFromUrl(Context context, String url) {
        return resolveIntent(context, Uri.parse(url));
    }

    /**
     * 根据 url 生成 intent。如果找不到跳转对象，返回null。
     */
    public static Intent resolveIntent(Context context, Uri uri) {
        ensureInitialized();

        PathNode node = PathNode.parse(uri);

        for (RouteEntry entry : routes) {
            if (entry.matches(node)) {
                Intent intent = new Intent(context, entry.getTargetClass());
                intent.putExtras(entry.extractParams(uri));
                intent.putExtra(rawUrlKey, uri.toString());
                return intent;
            }
        }

        return null;
    }

    private static boolean startTarget(Context context, Uri uri, int requestCode) {
        ensureInitialized();

        PathNode node = PathNode.parse(uri);

        for (RouteEntry entry : routes) {
            if (entry.matches(node)) {
                if (entry.getTargetClass() == null) {                // targetClass 为空的时候，直接调用回调
                    entry.getCallback().onRouted(context, entry.extractParams(uri));
                    return true;
                }

                Intent intent = new Intent(context, entry.getTargetClass());
                intent.putExtras(entry.extractParams(uri));
                intent.putExtra(rawUrlKey, uri.toString());
                // A context that is not an Activity, such as the application context, needs
                // FLAG_ACTIVITY_NEW_TASK to start an activity.
                boolean isActivity = context instanceof Activity;
                if (!isActivity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                if (requestCode >= 0) {
                    if (isActivity) {
                        ((Activity) context).startActivityForResult(intent, requestCode);
                    } else {
                        throw new RuntimeException("can not startActivityForResult context " + context);
                    }
                } else {
                    context.startActivity(intent);
                }

                return true;
            }
        }

        return false;
    }

    /**
     * If the Application does not implement ListenerProvider, there is no listener, and
     * dispatchUri neither vetoes nor reports.
     */
    private static NavigationListener getInterceptor(Context context) {
        if (context.getApplicationContext() instanceof ListenerProvider) {
            return ((ListenerProvider) context.getApplicationContext()).getListener();
        }
        return null;
    }
}
