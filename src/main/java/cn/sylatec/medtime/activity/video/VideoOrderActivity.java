/*
 * Shows the video order list in a VideoOrderFragment for a logged-in user. Otherwise it asks for
 * login with an order prompt, adds the fragment once login succeeds, and finishes the activity if
 * login is cancelled.
 */
package cn.sylatec.medtime.activity.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.fragment.video.VideoOrderFragment;
import cn.sylatec.sso.v2.util.LoginUtil;

/**
 * 视频订单列表
 */
public class VideoOrderActivity extends BaseActivity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, VideoOrderActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (LoginUtil.isLoggedIn(this)) {
            onLoggedIn();
        } else {
            onLoginRequired(getString(R.string.login_to_order));
        }
    }

    @Override
    protected void onLoggedIn() {
        // The fragment replaces the window content directly, so no layout resource is inflated.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new VideoOrderFragment()).commit();
    }

    @Override
    protected void onLoginCanceled() {
        finish();
    }
}
