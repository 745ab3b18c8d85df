/*
 * Shows the comment list for one article and lets a logged-in user post a new comment. onCreate
 * reads type, articleId and the title from the launching intent, hosts a CommentListFragment for
 * that pair, and wires the bottom bar so that tapping the input opens a CommentDialogFragment with
 * the same three values. Launcher.launch is the way in: it packs those extras under the keys
 * onCreate reads back.
 */
package cn.sylatec.medtime.video.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.sylatec.medtime.activity.SwipeBackActivity
import cn.sylatec.medtime.video.R
import cn.sylatec.medtime.video.dialog.CommentDialogFragment
import cn.sylatec.medtime.video.fragment.CommentListFragment
import cn.sylatec.medtime.video.widget.BottomCommentView
import cn.sylatec.sso.v2.util.LoginUtil

/**
 * base 评论 页
 */
class CommentActivity : SwipeBackActivity() {

    /**
     * Read from the "type" extra, which defaults to 1 when the extra is absent. The 0 here only
     * holds until onCreate runs.
     */
    private var type: Int = 0
    private var articleId: Int = 0
    private lateinit var title: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_comment)
        type = intent.getIntExtra("type", 1)
        articleId = intent.getIntExtra("articleId", 0)
        title = intent.getStringExtra("extra_title")
        // The same type/articleId pair goes to both the list and the dialog.
        val fragment = CommentListFragment.newInstance(type, articleId)
        supportFragmentManager.beginTransaction().replace(R.id.content, fragment).commit()
        val commentView = findViewById<BottomCommentView>(R.id.comment_layout)
        // The favorite and comment buttons are hidden, so only the input area fires the listener.
        // That is why the other two callbacks are empty.
        commentView.setShowFavorite(false)
        commentView.setShowComment(false)
        commentView.setOnButtonClickListener(object : BottomCommentView.OnCommentActionListener {
            override fun onInputClick() {
                // A logged-out user gets a login prompt instead of the dialog.
                if (LoginUtil.isLoggedIn(this@CommentActivity)) {
                    val commentDialog = CommentDialogFragment.newInstance(type, articleId, title)
                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.add(commentDialog, "commentDialog")
                    transaction.commit()
                } else {
                    loginFromSource(getString(R.string.login_to_comment))
                }
            }

            override fun onFavoriteClick() {}

            override fun onCommentClick() {}
        })
    }

    companion object Launcher {
        @JvmStatic
        fun launch(context: Context, type: Int, articleId: Int, title: String) {
            val intent = Intent()
            intent.putExtra("type", type)
            intent.putExtra("articleId", articleId)
            intent.putExtra("extra_title", title)
            // For type 2, this intent already carries all three extras and is first broadcast with
            // action "OpenNewActivity". It is then given the activity class and started with that
            // action still set.
            if (type == 2) {
                intent.action = "OpenNewActivity"
                context.sendBroadcast(intent)
            }
            intent.setClass(context, CommentActivity::class.java)
            context.startActivity(intent)
        }
    }
}
