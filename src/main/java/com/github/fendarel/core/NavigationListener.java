/*
 * Declares a boolean check plus start, error and finish callbacks, each given the Context and the
 * target Uri.
 */
package com.github.fendarel.core;

import android.content.Context;
import android.net.Uri;

public interface NavigationListener {
    boolean shouldHandle(Context context, Uri uri);

    void onStart(Context context, Uri uri);

    void onError(Context context, Uri uri, Throwable throwable);

    void onFinish(Context context, Uri uri);
}
