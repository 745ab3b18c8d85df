package cn.sylatec.medtime.answer.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.sylatec.medtime.activity.BaseActivity2
import cn.sylatec.medtime.answer.AnswerResources
import cn.sylatec.medtime.answer.fragment.MyAnswerFragment
import cn.sylatec.sso.v2.util.SSOUtils

class MyAnswerActivity : BaseActivity2() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a login, only the tip is shown and no fragment is added.
        if (SSOUtils.isLogin(this)) {
            showFragment()
        } else {
            showTip(getString(AnswerResources.StringRes.login_to_answer))
        }
    }

    protected override fun showFragment() {
        // The fragment fills android.R.id.content, so this screen needs no layout of its own.
        supportFragmentManager.beginTransaction().b(android.R.id.content, MyAnswerFragment()).d()
    }

    protected override fun closePage() {
        finish()
    }

    companion object MyAnswerLauncher {
        fun start(context: Context) {
            context.startActivity(Intent(context, MyAnswerActivity::class.java))
        }
    }
}
