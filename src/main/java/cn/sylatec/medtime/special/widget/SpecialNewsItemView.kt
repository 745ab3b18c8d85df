/*
 * Renders one news-list row with an image, a title, a share count and a type tag, from several
 * bean types. Each bind method maps its bean onto showContent. showContent strips tag markup from
 * the title, loads the image, shows the share count only when it is positive, and mutes the colors
 * of articles that ArticleReadHelper reports as read. Only bindNews can show the tag, and only
 * while showTag is true; every other binder hides it. setShowTag therefore has to be called before
 * bindNews for it to take effect.
 */
package cn.sylatec.medtime.special.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.sylatec.library.ad.model.AdvertisementBean
import cn.sylatec.medtime.helper.ArticleReadHelper
import cn.sylatec.medtime.model.FavoriteBean
import cn.sylatec.medtime.model.NewsAdBean
import cn.sylatec.medtime.model.NewsBean
import cn.sylatec.medtime.model.SearchBean
import cn.sylatec.medtime.R
import cn.sylatec.medtime.util.ImageLoader

class SpecialNewsItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {

    private val imageView: ImageView
    private val titleView: TextView
    private val shareView: TextView
    // The row layout holds the widget package's tag view, which takes the same type numbers.
    private val tagView: cn.sylatec.medtime.widget.SpecialNewsTagView
    /**
     * Defaults to true and is read only by bindNews.
     */
    private var showTag = true

    init {

        View.inflate(context, R.layout.special_custom_view_news_item, this)

        imageView = findViewById(R.id.news_item_image)
        titleView = findViewById(R.id.news_item_title)
        shareView = findViewById(R.id.news_item_share)
        tagView = findViewById(R.id.news_item_tag)
    }

    fun setShowTag(showTag: Boolean) {
        this.showTag = showTag
    }

    fun bindAd(bean: NewsAdBean?) {
        // The tag is hidden before the null check, so a reused row never keeps a tag from an
        // earlier news bind.
        tagView.visibility = View.GONE
        if (bean == null) return
        // Ads pass a share count of 0, so the share label is always hidden for them.
        showContent(bean.title, bean.adImg, bean.id, 0)
    }

    fun bindFavorite(bean: FavoriteBean?) {
        tagView.visibility = View.GONE
        if (bean == null) return
        // A favorite with no title or thumbnail returns early, leaving the row's previous text and
        // image in place.
        val title = bean.title ?: return
        val thumb = bean.thumb ?: return
        showContent(title, thumb, bean.id, 0)
    }

    fun bindSearch(bean: SearchBean?) {
        tagView.visibility = View.GONE
        if (bean == null) return
        showContent(bean.title, bean.imgpath, bean.id, 0)
    }

    fun bindAdvertisement(bean: AdvertisementBean?) {
        tagView.visibility = View.GONE

        if (bean == null) return
        // The banner id serves as the id for the read-state lookup, and the share count is 0.
        showContent(bean.material_name, bean.material_src, Integer.valueOf(bean.banner_id), 0)
    }

    fun bindNews(bean: NewsBean?) {
        // A null bean returns before the tag visibility is touched, so the tag keeps its earlier
        // state.
        if (bean == null) return
        if (showTag) {
            tagView.visibility = View.VISIBLE
            // The order of the checks sets the priority. A bean from "foryou" that also has a stag
            // gets the foryou tag, and one with both openclass and voteid gets the open-class tag.
            if (bean.resultSource == "foryou") {
                tagView.setNewsType(SpecialNewsTagView.foryouType)
            } else if (bean.openclass != null) {
                tagView.setNewsType(SpecialNewsTagView.openClassType)
            } else if (!TextUtils.isEmpty(bean.voteid)) {
                tagView.setNewsType(SpecialNewsTagView.answerType)
            } else if (bean.stag != null) {
                tagView.setNewsType(SpecialNewsTagView.topicType)
            } else {
                tagView.setNewsType(SpecialNewsTagView.defaultType)
            }
        } else {
            tagView.visibility = View.GONE
        }

        showContent(bean.title, bean.imgpath, bean.id, bean.numOfShared)
    }

    /**
     * The id only decides the read coloring, and shareCount only decides whether the share label
     * appears.
     */
    private fun showContent(title: String, imgUrl: String, id: Int, shareCount: Int) {
        var cleanTitle = title

        // An empty title leaves the previous title text in the view.
        if (!TextUtils.isEmpty(title)) {
            if (!TextUtils.isEmpty(cleanTitle)) {
                // The non-greedy pattern removes each span from a '<' to the next '>'; for
                // example, "<b>Flu</b> news" becomes "Flu news".
                cleanTitle = cleanTitle.replace("\\<.*?>".toRegex(), "")
            }
            titleView.text = cleanTitle
        }

        val read = ArticleReadHelper.isRead(context, id)

        ImageLoader.loadImage(context, imgUrl, imageView)
        // A count of 0 or less hides the label; for example, 12 is formatted into the share string
        // resource.
        if (shareCount > 0) {
            shareView.visibility = View.VISIBLE
            shareView.text = context.getString(R.string.information_footview_share_new, shareCount)
        } else {
            shareView.visibility = View.GONE
        }

        /* Read articles are shown in a muted color */
        var titleColor: Int
        var shareColor: Int
        // Read articles use one gray for both the title and the share text.
        if (read) {
            shareColor = ContextCompat.getColor(context, R.color.color_9c9c9c)
            titleColor = shareColor
        } else {
            titleColor = ContextCompat.getColor(context, R.color.medtime_title)
            shareColor = ContextCompat.getColor(context, R.color.medtime_desc)
        }

        titleView.setTextColor(titleColor)
        // The share color is applied only when the label is showing.
        if (shareView.visibility == View.VISIBLE) {
            shareView.setTextColor(shareColor)
        }
    }
}
