/*
 * Hosts BookListFragment as the whole screen by placing it in the window's content view on
 * creation; start opens it from any Context.
 */
package cn.sylatec.medtime.book.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.sylatec.medtime.activity.BaseActivity
import cn.sylatec.medtime.book.fragment.BookListFragment

class BookActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, BookActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val booklistFragment = BookListFragment()
        // On recreation this runs again, and replace puts a new fragment in place of the restored
        // one; the commit does not throw if state was already saved.
        supportFragmentManager.beginTransaction().replace(android.R.id.content, booklistFragment).commitAllowingStateLoss()
    }
}
