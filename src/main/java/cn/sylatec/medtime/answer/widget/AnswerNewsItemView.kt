/*
 * Draws one extended-reading article row: the title with HTML tags removed, a cover image and an
 * optional share count. The row is coloured by ArticleReadHelper.isRead for the bean's id. bind
 * drops beans that lack a title or image path, and bindContent does the drawing.
 */
package cn.sylatec.medtime.answer.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.sylatec.medtime.R
import cn.sylatec.medtime.answer.model.VoteExtendReadBean
import cn.sylatec.medtime.helper.ArticleReadHelper
import cn.sylatec.medtime.util.ImageLoader

/**
 * 扩展阅读条目View
 */
class AnswerNewsItemView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
: RelativeLayout(context, attrs, defStyle) {

    private val imageView: ImageView
    private val titleView: TextView
    private val shareView: TextView

    init {
        View.inflate(context, R.layout.custom_view_answer_news_item, this)
        imageView = findViewById(R.id.news_item_image) as ImageView
        titleView = findViewById(R.id.news_item_title) as TextView
        shareView = findViewById(R.id.news_item_share) as TextView
    }

    fun bind(bean: VoteExtendReadBean?) {
        if (bean == null) {
            return
        }
        // Both the title and the image path are required; if either is null, the row keeps
        // whatever it showed before.
        val title = bean.title ?: return
        val imgPath = bean.imgpath ?: return
        bindContent(title, imgPath, bean.id, bean.numOfShared)
    }

    private fun bindContent(title: String, imgPath: String, id: Int, numOfShared: Int) {
        val readed = ArticleReadHelper.isRead(context, id)

        // 去除标题中的HTML标记
        var titleText: String? = title
        if (!TextUtils.isEmpty(title)) {
            // The non-greedy pattern removes each tag separately, e.g. "<b>Flu</b> tips" becomes
            // "Flu tips".
            titleText = title.replace("\\<.*?>".toRegex(), "")
        }
        titleView.text = titleText

        ImageLoader.loadImage(context, imgPath, imageView)

        // A count of zero or less hides the share label, and GONE also frees its space.
        if (numOfShared > 0) {
            shareView.visibility = View.VISIBLE
            shareView.text = context.getString(
                    R.string.information_footview_share_new, numOfShared)
        } else {
            shareView.visibility = View.GONE
        }

        // Read rows use one grey for both title and share text, while unread rows use separate
        // title and description colours.
        val titleColor: Int
        val descColor: Int
        if (readed) {
            descColor = ContextCompat.getColor(context,
                    R.color.color_9c9c9c)
            titleColor = descColor
        } else {
            titleColor = ContextCompat.getColor(context,
                    R.color.medtime_title)
            descColor = ContextCompat.getColor(context,
                    R.color.medtime_desc)
        }
        titleView.setTextColor(titleColor)
        // Only a visible share label is recoloured; a hidden one keeps its previous colour.
        if (shareView.visibility == View.VISIBLE) {
            shareView.setTextColor(descColor)
        }
    }
}
