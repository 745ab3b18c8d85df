/*
 * Inflates a bottom bar with a favorite icon, a comment icon with a count badge and an input area,
 * and forwards taps on each of them to an OnCommentActionListener. Unlike BottomBuyView it stores
 * no favorite state, so onFavoriteClick carries no value and the caller decides which icon to show
 * through updateFavorite.
 */
package cn.sylatec.medtime.video.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.sylatec.medtime.video.R

/**
 * 底部评论布局
 */

class BottomCommentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    private val favoriteView: ImageView
    private val commentView: View
    private val commentCountView: TextView
    private val inputView: View
    private var mListener: OnCommentActionListener? = null

    init {
        View.inflate(context, R.layout.video_custom_view_bottom_comment, this)

        favoriteView = findViewById<ImageView>(R.id.favorite)
        commentView = findViewById<View>(R.id.comment)
        commentCountView = findViewById<TextView>(R.id.commentView)
        inputView = findViewById<View>(R.id.input)

        favoriteView.setOnClickListener { mListener?.onFavoriteClick() }
        commentView.setOnClickListener { mListener?.onCommentClick() }
        inputView.setOnClickListener { mListener?.onInputClick() }
    }

    fun updateFavorite(isFavorite: Boolean) {
        if (isFavorite) {
            favoriteView.setImageResource(R.drawable.collection_icon_sel)
        } else {
            favoriteView.setImageResource(R.drawable.collection_iconline)
        }
    }

    /**
     * A positive count shows the badge, so 12 shows "12"; zero or a negative count hides it
     * instead of showing 0.
     */
    fun updateComment(count: Int) {
        if (count > 0) {
            commentCountView.visibility = View.VISIBLE
            commentCountView.text = count.toString()
        } else {
            commentCountView.visibility = View.GONE
        }
    }

    /**
     * Hiding uses GONE, so the hidden icon takes no space in the row and cannot be tapped.
     */
    fun setShowFavorite(isShow: Boolean) {
        favoriteView.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setShowComment(isShow: Boolean) {
        commentView.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Replaces any earlier listener; taps before the first call are ignored.
     */
    fun setOnButtonClickListener(listener: OnCommentActionListener) {
        mListener = listener
    }

    interface OnCommentActionListener {
        fun onFavoriteClick()

        fun onCommentClick()

        fun onInputClick()
    }

}
