/*
 * Compound card with an image, a title, a description and an optional tag. It is filled either
 * from XML attributes or from an advertisement, a news ad or a special. Each public bindView takes
 * the title, description and image path from its bean and passes them to the private bindView.
 * That private method also greys the title when AppPrefs records the item as read. A null bean
 * leaves the card unchanged.
 */
package cn.sylatec.medtime.special.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.sylatec.library.ad.model.AdvertisementBean
import cn.sylatec.medtime.domain.model.NewsAdBean
import cn.sylatec.medtime.special.R
import cn.sylatec.medtime.special.model.SpecialBean
import cn.sylatec.medtime.storage.AppPrefs
import cn.sylatec.medtime.util.ImageLoader

class SpecialOpenClassTopicView @JvmOverloads constructor(context: Context,
                                                          attrs: AttributeSet? = null,
                                                          defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private val mImageView: ImageView
    private val mTitleView: TextView
    private val mDescView: TextView
    private val mTagView: TextView

    init {
        inflate(context, R.layout.special_custom_view_openclass_topic, this)

        // octvTitle and octvDesc give the initial texts, and octvShowTag, false by default,
        // decides whether the tag is shown. No bindView changes the tag's visibility afterwards.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.OpenClassTopicView, defStyleAttr, 0)
        val title = typedArray.getString(R.styleable.OpenClassTopicView_octvTitle)
        val desc = typedArray.getString(R.styleable.OpenClassTopicView_octvDesc)
        val showTag = typedArray.getBoolean(R.styleable.OpenClassTopicView_octvShowTag, false)
        typedArray.recycle()

        mImageView = findViewById(R.id.image)
        mTitleView = findViewById(R.id.title)
        mDescView = findViewById(R.id.desc)
        mTagView = findViewById(R.id.tag)

        mTitleView.text = title
        mDescView.text = desc
        mTagView.visibility = if (showTag) View.VISIBLE else View.GONE
    }

    fun bindView(bean: AdvertisementBean?) {
        if (bean != null) {
            val isRead = AppPrefs.isNewsRead(context, Integer.valueOf(bean.banner_id))
            bindView(bean.material_name, bean.bio, bean.material_src, isRead)
        }
    }

    //广告
    fun bindView(bean: NewsAdBean?) {
        if (bean != null) {
            val isRead = AppPrefs.isNewsRead(context, bean.id)
            bindView(bean.title, bean.addescription, bean.adImg, isRead)
        }
    }

    //专题
    fun bindView(bean: SpecialBean?) {
        if (bean != null) {
            val title = bean.articleGroupTitle
            val desc = bean.description
            // A special missing its title or description is not bound, so the card keeps whatever
            // it showed before.
            if (title != null && desc != null) {
                // bannerPath is used when present, otherwise picUrl.
                val bannerPath = (bean.bannerPath ?: bean.picUrl) as String
                // Specials skip the read lookup, so isRead defaults to false and the title takes
                // the normal title colour.
                bindView(title, desc, bannerPath)
            }
        }
    }


    private fun bindView(title: String, desc: String, bannerPath: String, isRead: Boolean = false) {
        // An empty title keeps the text already shown, such as the octvTitle attribute. The
        // non-greedy pattern removes each tag separately, so "<b>Heart</b> care" becomes "Heart
        // care".
        if (!TextUtils.isEmpty(title)) {
            // strip HTML-like tags from the title
            mTitleView.text = Regex("\\<.*?>").replace(title, "")
        }
        mDescView.text = desc

        ImageLoader.loadPlaceholderImage(context, bannerPath, mImageView)
        if (isRead) {
            mTitleView.setTextColor(ContextCompat.getColor(context, R.color.color_9c9c9c))
        } else {
            mTitleView.setTextColor(ContextCompat.getColor(context, R.color.medtime_title))
        }
    }
}
