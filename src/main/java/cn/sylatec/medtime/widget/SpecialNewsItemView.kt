/*
 * Renders one row of a news-style list from several bean types. Each bindView overload reduces its
 * bean to a title, image path, numeric id and share count, and passes them to one private
 * renderer. The overloads set the tag and top icon first. bindData then strips markup from the
 * title, loads the image, shows or hides the share count and colours the text by whether the id is
 * recorded as read. setShowTag affects only bindView(NewsBean) and must be called before it.
 */
package cn.sylatec.medtime.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.sylatec.library.ad.model.AdvertisementBean
import cn.sylatec.medtime.domain.model.FavoriteBean
import cn.sylatec.medtime.domain.model.NewsAdBean
import cn.sylatec.medtime.domain.model.NewsBean
import cn.sylatec.medtime.domain.model.SearchBean
import cn.sylatec.medtime.domain.model.SpecialVoteExtendReadBean
import cn.sylatec.medtime.special.R
import cn.sylatec.medtime.storage.AppPrefs
import cn.sylatec.medtime.util.ImageLoader

class SpecialNewsItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

	private var showTag = true

	/**
	 * Inflation must stay above the findViewById fields, because Kotlin runs initializers in
	 * declaration order and moving it below would leave the lookups with no children to find.
	 */
	init {
		View.inflate(context, R.layout.special_custom_view_news_item, this)
	}

	private val mImageView = findViewById(R.id.news_item_image) as ImageView
	private val mTopImage = findViewById(R.id.iv_top) as ImageView
	private val mTitleView = findViewById(R.id.news_item_title) as TextView
	private val mShareView = findViewById(R.id.news_item_share) as TextView
	private val mTagView = findViewById(R.id.news_item_tag) as SpecialNewsTagView

	fun setShowTag(showTag: Boolean) {
		this.showTag = showTag
	}

	/**
	 * A null bean only hides the tag, so a reused row keeps its previous title, image and colours.
	 */
	fun bindView(bean: NewsAdBean?) {
		mTagView.visibility = View.GONE
		if (bean != null) {
			val title = bean.title
			val adImg = bean.adImg
			val id = bean.id
			bindData(title, adImg, id, 0)
		}
	}

	fun bindView(bean: FavoriteBean?) {
		mTagView.visibility = View.GONE
		if (bean != null) {
			val title = bean.title
			val imgpath = bean.imgpath
			val id = bean.id
			// A favourite that lacks either a title or an image path is not bound at all, and the
			// row keeps what it showed before.
			if (title != null && imgpath != null) {
				bindData(title, imgpath, id, 0)
			}
		}
	}

	fun bindView(bean: SearchBean?) {
		mTagView.visibility = View.GONE
		if (bean != null) {
			val title = bean.title
			val imgpath = bean.imgpath
			val id = bean.id
			bindData(title, imgpath, id, 0)
		}
	}


	fun bindView(bean: SpecialVoteExtendReadBean?) {
		mTagView.visibility = View.GONE
		if (bean != null) {
			val title = bean.title
			val imgpath = bean.imgpath
			val id = bean.id
			val numOfShared = bean.numOfShared
			bindData(title, imgpath, id, numOfShared)
		}
	}

	/**
	 * Unlike the other overloads, this one leaves the tag's visibility as it was and switches it
	 * to the plain kind; it also hides the top icon.
	 */
	fun bindView(bean: AdvertisementBean?) {
		mTopImage.visibility = View.GONE
		if (bean != null) {
			mTagView.setNewsType(SpecialNewsTagView.typeNone)
			val title = bean.material_name
			val imgpath = bean.material_src
			val id = Integer.valueOf(bean.banner_id)
			bindData(title, imgpath, id, 0)
		}
	}

	fun showTopIcon(show: Boolean) {
		if (show) {
			mTopImage.visibility = View.VISIBLE
		} else {
			mTopImage.visibility = View.GONE
		}
	}

	fun bindView(bean: NewsBean?) {
		if (bean != null) {
			// Only the first matching check sets the label, so a bean with resultSource "foryou"
			// and a non-null openclass shows the for-you tag.
			if (showTag) {
				mTagView.visibility = View.VISIBLE
				//好文推荐 > 公开课 > 问答 > stag
				if (bean.resultSource == "foryou") {
					mTagView.setNewsType(SpecialNewsTagView.typeForYou)
				} else if (bean.openclass != null) {
					mTagView.setNewsType(SpecialNewsTagView.typeOpenClass)
				} else if (!TextUtils.isEmpty(bean.voteid)) {
					mTagView.setNewsType(SpecialNewsTagView.typeAnswer)
				} else if (bean.stag != null) {
					mTagView.setNewsType(SpecialNewsTagView.typeTopicTag)
				} else {
					mTagView.setNewsType(SpecialNewsTagView.typeNone)
				}
			} else {
				mTagView.visibility = View.GONE
			}

			val title = bean.title
			val imgpath = bean.imgpath
			val id = bean.id
			val shared = bean.numOfShared
			bindData(title, imgpath, id, shared)
		}
	}

	private fun bindData(title: String, imagePath: String, id: Int, shareCount: Int) {
		// strip HTML tags from the title
		val format = if (!TextUtils.isEmpty(title))
			Regex("\\<.*?>")
					.replace(title, "")
		else
			title
		// An empty title leaves the previous text on a reused row.
		if (!TextUtils.isEmpty(title)) {
			mTitleView.text = format
		}

		val isRead = AppPrefs.isNewsRead(context, id)
		ImageLoader.loadPlaceholderImage(context, imagePath, mImageView)
		var grayColor = 0
		var deepgrayColor = 0
		// A count of 3 is formatted into the share string resource; zero or a negative count hides
		// the line.
		if (shareCount > 0) {
			mShareView.visibility = View.VISIBLE
			val shareStr = context.getString(R.string.information_footview_share_new, shareCount)
			mShareView.text = shareStr
		} else {
			mShareView.visibility = View.GONE
		}
		// Read rows use one gray for both title and share text, while unread rows use separate
		// title and description colours.
		if (isRead) {
			grayColor = ContextCompat.getColor(getContext(), R.color.color_9c9c9c)
			deepgrayColor = grayColor
		} else {
			grayColor = ContextCompat.getColor(getContext(), R.color.medtime_title)
			deepgrayColor = ContextCompat.getColor(getContext(), R.color.medtime_desc)
		}
		mTitleView.setTextColor(grayColor)
		// The share colour is applied only when the line is shown.
		if (mShareView.visibility == View.VISIBLE) {
			mShareView.setTextColor(deepgrayColor)
		}
	}
}
