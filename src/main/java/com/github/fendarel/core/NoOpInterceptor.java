/*
 * A NavigationListener that ignores every callback and never intercepts.
 */
package com.github.fendarel.core;

import android.content.Context;
import android.net.Uri;

public class NoOpInterceptor implements NavigationListener {
    @Override
    public void onStart(Context context, Uri uri) {
        // do nothing.
    }

    @Override
    public void onFinish(Context context, Uri uri) {
        // do nothing.
    }

    @Override
    public void onError(Context context, Uri uri, Throwable e) {
        // do nothing.
    }

    @Override
    public boolean shouldHandle(Context context, Uri uri) {
        // Returning false lets Router.dispatchUri go on and start the matched route.
        return false;
    }
}
