/*
 * Shows MyAnswerFragment as the whole content view, but only for a logged-in user, through
 * BaseActivity's login hooks: onLoggedIn adds the fragment and onLoginCanceled closes the screen.
 */
package cn.sylatec.medtime.answer.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.sylatec.medtime.activity.BaseActivity
import cn.sylatec.medtime.R
import cn.sylatec.medtime.answer.fragment.MyAnswerFragment
import cn.sylatec.sso.v2.util.LoginUtil

class MyAnswerActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a login, the login screen opens; the fragment is added once it succeeds.
        if (LoginUtil.isLoggedIn(this)) {
            onLoggedIn()
        } else {
            onLoginRequired(getString(R.string.login_to_answer))
        }
    }

    protected override fun onLoggedIn() {
        // commitAllowingStateLoss lets the replacement go through even if this callback runs after
        // the activity state is saved, accepting that it may be lost on restore.
        supportFragmentManager.beginTransaction().replace(android.R.id.content, MyAnswerFragment()).commitAllowingStateLoss()
    }

    protected override fun onLoginCanceled() {
        finish()
    }

    companion object MyAnswerLauncher {
        fun start(context: Context) {
            context.startActivity(Intent(context, MyAnswerActivity::class.java))
        }
    }
}
