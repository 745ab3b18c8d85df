/*
 * Styles a text label as one of several news tag kinds, chosen by an integer code. setNewsType
 * resets text, colour, size, background, left icon and padding on each call, so a reused label can
 * switch kinds without leftover styling. The companion object supplies the codes that callers pass
 * in.
 */
package cn.sylatec.medtime.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import cn.sylatec.medtime.special.R

/**
 * Description:标签view
 */
class SpecialNewsTagView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {
	/**
	 * The outlined kinds (answer, open class, topic, exam) draw a new rounded border in their text
	 * colour, with sp_10 text and dp_4 by dp_1 padding. For-you and none drop the background and
	 * use sp_12 text with no padding. A code that matches no branch leaves the label unchanged.
	 */
	public fun setNewsType(type: Int) {
		// getDimension already returns pixels, which is why COMPLEX_UNIT_PX is used below; the
		// padding values are truncated to whole pixels.
		val sp_10 = resources.getDimension(R.dimen.sp_10)
		val sp_12 = resources.getDimension(R.dimen.sp_12)
		val dp_4 = resources.getDimension(R.dimen.dp_4).toInt()
		val dp_1 = resources.getDimension(R.dimen.dp_1).toInt()
		val shape = GradientDrawable()
		//设置圆角角度
		shape.cornerRadius = 3f

		if (type == TYPE_ANSWER) {
			setText(R.string.news_tag_answer)
			val color = ContextCompat.getColor(context, R.color.color_faac7d)
			//设置边缘线
			shape.setStroke(1, color)
			setBackgroundDrawable(shape)
			setTextColor(color)
			setTextSize(TypedValue.COMPLEX_UNIT_PX, sp_10)
			// Clears any icon left from an earlier for-you binding.
			setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
			setPadding(dp_4, dp_1, dp_4, dp_1)
			gravity = Gravity.CENTER
		} else if (type == TYPE_FOR_YOU) {
			setText(R.string.news_tag_foryou)
			setBackgroundDrawable(null)
			val color = ContextCompat.getColor(context, R.color.medtime_tag_guess)
			setTextColor(color)
			setTextSize(TypedValue.COMPLEX_UNIT_PX, sp_12)
			// Only this kind shows an icon, placed left of the text with dp_9 spacing.
			setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_icon, 0, 0, 0)
			compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.dp_9)
			setPadding(0, 0, 0, 0)
			gravity = Gravity.CENTER
		} else if (type == TYPE_OPEN_CLASS) {
			setText(R.string.news_tag_openclass)
			val color = ContextCompat.getColor(context, R.color.medtime_tag_open_class)
			//设置边缘线
			shape.setStroke(1, color)
			setBackgroundDrawable(shape)
			setTextColor(color)
			setTextSize(TypedValue.COMPLEX_UNIT_PX, sp_10)
			setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
			setPadding(dp_4, dp_1, dp_4, dp_1)
			gravity = Gravity.CENTER
		} else if (type == TYPE_TOPIC_TAG) {
			setText(R.string.news_tag_topic)
			val color = ContextCompat.getColor(context, R.color.B06)
			//设置边缘线
			shape.setStroke(1, color)
			setBackgroundDrawable(shape)
			setTextColor(color)
			setTextSize(TypedValue.COMPLEX_UNIT_PX, sp_10)
			setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
			setPadding(dp_4, dp_1, dp_4, dp_1)
			gravity = Gravity.CENTER
		}else if (type == TYPE_EXAM) {
			setText(R.string.news_tag_exam)
			val color = ContextCompat.getColor(context, R.color.medtime_tag_exam)
			//设置边缘线
			shape.setStroke(1, color)
			setBackgroundDrawable(shape)
			setTextColor(color)
			setTextSize(TypedValue.COMPLEX_UNIT_PX, sp_10)
			setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
			setPadding(dp_4, dp_1, dp_4, dp_1)
			gravity = Gravity.CENTER
		} else if (type == TYPE_NONE) {
			text = "资讯"
			setBackgroundDrawable(null)
			val color = ContextCompat.getColor(context, R.color.medtime_desc)
			setTextColor(color)
			setTextSize(TypedValue.COMPLEX_UNIT_PX, sp_12)
			setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
			setPadding(0, 0, 0, 0)
			gravity = Gravity.CENTER
		}
	}

	/**
	 * The codes 0 to 5 are private, and read-only getters expose every code except exam.
	 */
	companion object {

		private val TYPE_NONE = 0
		private var TYPE_ANSWER = 1
		private var TYPE_FOR_YOU = 2
		private var TYPE_OPEN_CLASS = 3
		private var TYPE_TOPIC_TAG = 4
		private var TYPE_EXAM = 5

		val typeNone: Int
			get() = TYPE_NONE

		val typeAnswer: Int
			get() = TYPE_ANSWER

		val typeForYou: Int
			get() = TYPE_FOR_YOU

		val typeOpenClass: Int
			get() = TYPE_OPEN_CLASS

		val typeTopicTag: Int
			get()= TYPE_TOPIC_TAG
	}

}
