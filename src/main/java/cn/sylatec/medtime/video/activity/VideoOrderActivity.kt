/*
 * Shows VideoTabsFragment over the whole content area when the user is logged in; otherwise it
 * asks for login with the order message. onLoggedIn attaches the fragment, and onLoginCanceled
 * closes the screen.
 */
package cn.sylatec.medtime.video.activity

import android.os.Bundle
import cn.sylatec.medtime.activity.SwipeBackActivity
import cn.sylatec.medtime.video.R
import cn.sylatec.medtime.video.fragment.VideoTabsFragment
import cn.sylatec.sso.v2.util.LoginUtil

class VideoOrderActivity : SwipeBackActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (LoginUtil.isLoggedIn(this)) {
            onLoggedIn()
        } else {
            onLoginRequired(getString(R.string.login_to_order))
        }
    }

    override fun onLoggedIn() {
        // commitAllowingStateLoss lets the replace go through even after the activity's state has
        // been saved.
        supportFragmentManager
                .beginTransaction()
                .replace(android.R.id.content, VideoTabsFragment())
                .commitAllowingStateLoss()
    }

    override fun onLoginCanceled() {
        finish()
    }

    companion object {

    }
}
