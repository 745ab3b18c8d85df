package cn.sylatec.medtime.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.github.fendarel.core.e;
import com.github.fendarel.core.p;

public class SchemeFilterActivity extends BaseActivity implements e {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        if (uri != null) {
            p.a(this, uri, this);
        }
        finish();
    }

    @Override
    public void b(Context context, Uri uri) {

    }

    @Override
    public void c(Context context, Uri uri) {

    }

    @Override
    public boolean a(Context context, Uri uri) {
        return false;
    }

    @Override
    public void a(Context context, Uri uri, Throwable error) {

    }
}
