/*
 * Reads the comment type, article id and title from the launching intent, then shows an
 * ArticleCommentFragment for that type and article inside the content container. Any fragment
 * already held by that container is replaced.
 */
package cn.sylatec.medtime.article.activity

import android.os.Bundle
import cn.sylatec.medtime.activity.SwipeBackActivity
import cn.sylatec.medtime.article.R
import cn.sylatec.medtime.article.follow.ArticleCommentFragment
import cn.sylatec.medtime.article.widget.BottomCommentView

class CommentActivity : SwipeBackActivity() {

    private var commentType = 0
    private var articleId = 0
    private lateinit var articleTitle: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_comment)

        // The type falls back to 1 when the extra is missing, and the article id falls back to 0.
        commentType = intent.getIntExtra("type", 1)
        articleId = intent.getIntExtra("articleId", 0)
        articleTitle = intent.getStringExtra("extra_title")

        supportFragmentManager.beginTransaction()
                .replace(R.id.content, ArticleCommentFragment.newInstance(commentType, articleId)).commit()

        val commentView = findViewById(R.id.comment_layout) as BottomCommentView
    }

    companion object {

    }
}
