package cn.sylatec.medtime;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.github.fendarel.core.NavigationListener;

/**
 * The listener that pushes open their links with: it claims no link and only logs what the
 * router did (the same log as MiPushReceiver's own listener).
 */
public class CommonRouterCallback implements NavigationListener {
    private static final String TAG = "Router";

    public static CommonRouterCallback create() {
        return new CommonRouterCallback();
    }

    @Override
    public boolean shouldHandle(Context context, Uri uri) {
        Log.d(TAG, "beforeOpen: " + uri.toString());
        return false;
    }

    @Override
    public void onStart(Context context, Uri uri) {
        Log.d(TAG, "afterOpen: " + uri.toString());
    }

    @Override
    public void onFinish(Context context, Uri uri) {
        Log.d(TAG, "notFound: " + uri.toString());
    }

    @Override
    public void onError(Context context, Uri uri, Throwable error) {
        Log.d(TAG, "error: " + uri.toString());
    }
}
