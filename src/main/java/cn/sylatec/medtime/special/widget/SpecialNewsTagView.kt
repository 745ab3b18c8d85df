/*
 * Styles a small text label from a news type number. setNewsType matches one of six companion
 * constants. The answer, open-class, topic and exam types draw a rounded 1-pixel border in their
 * own color, with 10sp-dimension text and small padding. The foryou and default types have no
 * background, 12sp-dimension text and no padding, and foryou adds a left icon. Each branch resets
 * the text, background, color, size, icon and padding, so a reused view drops the look of its
 * previous type; an unmatched number changes nothing.
 */
package cn.sylatec.medtime.special.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import cn.sylatec.medtime.R
class SpecialNewsTagView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun setNewsType(type: Int) {
        // Dimensions come back in pixels, so the text sizes below are set with COMPLEX_UNIT_PX to
        // avoid scaling them twice.
        val textSize10 = resources.getDimension(R.dimen.sp_10)
        val textSize12 = resources.getDimension(R.dimen.sp_12)
        val paddingLeftRight = resources.getDimension(R.dimen.dp_4).toInt()
        val paddingTopBottom = resources.getDimension(R.dimen.dp_1).toInt()
        val drawable = GradientDrawable()
        // The corner radius is 3 raw pixels, not dp, and is shared by every bordered branch.
        drawable.cornerRadius = 3f
        if (type == answerType) {
            setText(R.string.news_tag_answer)
            val color = ContextCompat.getColor(context, R.color.color_faac7d)
            // A stroke width of 1 is one pixel, whatever the screen density.
            val border = 1
            drawable.setStroke(border, color)
            setBackgroundDrawable(drawable)
            setTextColor(color)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize10)
            // Clears any left icon that an earlier foryou bind set.
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom)
            gravity = Gravity.CENTER
        } else if (type == foryouType) {
            setText(R.string.news_tag_foryou)
            // A null background removes a border left by an earlier bordered type.
            setBackgroundDrawable(null)
            setTextColor(ContextCompat.getColor(context, R.color.medtime_tag_guess))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize12)
            // The icon sits to the left of the text, separated by the dp_9 gap set next.
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_icon, 0, 0, 0)
            compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.dp_9)
            // Zero padding keeps this unframed label flush with its neighbors.
            setPadding(0, 0, 0, 0)
            gravity = Gravity.CENTER
        } else if (type == openClassType) {
            setText(R.string.news_tag_openclass)
            val color = ContextCompat.getColor(context, R.color.medtime_tag_open_class)
            val border = 1
            drawable.setStroke(border, color)
            setBackgroundDrawable(drawable)
            setTextColor(color)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize10)
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom)
            gravity = Gravity.CENTER
        } else if (type == topicType) {
            setText(R.string.news_tag_topic)
            val color = ContextCompat.getColor(context, R.color.B06)
            val border = 1
            drawable.setStroke(border, color)
            setBackgroundDrawable(drawable)
            setTextColor(color)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize10)
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom)
            gravity = Gravity.CENTER
        } else if (type == examType) {
            setText(R.string.news_tag_exam)
            val color = ContextCompat.getColor(context, R.color.medtime_tag_exam)
            val border = 1
            drawable.setStroke(border, color)
            setBackgroundDrawable(drawable)
            setTextColor(color)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize10)
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom)
            gravity = Gravity.CENTER
        } else if (type == defaultType) {
            // A literal label, not a string resource.
            setText("资讯")
            setBackgroundDrawable(null)
            setTextColor(ContextCompat.getColor(context, R.color.medtime_desc))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize12)
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            // Like foryou, the default type drops the framed padding and shows plain, unbordered
            // text.
            setPadding(0, 0, 0, 0)
            gravity = Gravity.CENTER
        }
    }

    /**
     * The private numbers 0 to 5 are exposed through the public vals below, which callers such as
     * the news row pass into setNewsType.
     */
    companion object {
        private val TYPE_DEFAULT = 0
        private val TYPE_ANSWER = 1
        private val TYPE_FORYOU = 2
        private val TYPE_OPEN_CLASS = 3
        private val TYPE_TOPIC = 4
        private val TYPE_EXAM = 5

        val defaultType = TYPE_DEFAULT
        val answerType = TYPE_ANSWER
        val foryouType = TYPE_FORYOU
        val openClassType = TYPE_OPEN_CLASS
        val topicType = TYPE_TOPIC
        val examType = TYPE_EXAM
    }
}
