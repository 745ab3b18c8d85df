/*
 * Shows the local (downloaded) video list in a LocalVideoFragment, but only for a logged-in user.
 * Otherwise BaseActivity's login flow is started with a local-video prompt, the fragment is added
 * after a successful login, and a cancelled login closes the screen.
 */
package cn.sylatec.medtime.activity.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.fragment.LocalVideoFragment;
import cn.sylatec.sso.v2.util.LoginUtil;

/**
 * 本地视频管理
 */
public class VideoManagerActivity extends BaseActivity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, VideoManagerActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (LoginUtil.isLoggedIn(this)) {
            onLoggedIn();
        } else {
            onLoginRequired(getString(R.string.login_to_local_video));
        }
    }

    @Override
    protected void onLoggedIn() {
        // Placed directly into the window's content view, so this activity needs no layout of its
        // own.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new LocalVideoFragment()).commit();
    }

    @Override
    protected void onLoginCanceled() {
        finish();
    }
}
