/*
 * Acts as a pass-through for incoming links. Any data URI on the launching intent is handed to
 * Router.openUriWithInterceptor with this activity as the listener, and the activity finishes
 * right away whether or not a URI was present. Its listener callbacks do nothing, and shouldHandle
 * returns false for every URI.
 */
package cn.sylatec.medtime.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.github.fendarel.core.NavigationListener;
import com.github.fendarel.core.Router;

public class SchemeFilterActivity extends BaseActivity implements NavigationListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        if (uri != null) {
            Router.openUriWithInterceptor(this, uri, this);
        }
        finish();
    }

    @Override
    public void onStart(Context context, Uri uri) {

    }

    @Override
    public void onFinish(Context context, Uri uri) {

    }

    @Override
    public boolean shouldHandle(Context context, Uri uri) {
        return false;
    }

    @Override
    public void onError(Context context, Uri uri, Throwable error) {

    }
}
