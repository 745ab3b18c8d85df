/*
 * Inflates a bottom action bar with share, like and favorite icons plus a buy button and a play
 * button, and reports every tap through one OnBuyActionListener. The view keeps the like and
 * favorite state it was last given and passes that state along with the click, but never flips it
 * itself; the caller must call updateLike or updateFavorite to change both the icon and the stored
 * state. updatePurchase swaps which of the two buttons is shown, and updateShare switches the
 * share area between a compact form and one with a bubble tip.
 */
package cn.sylatec.medtime.video.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.sylatec.medtime.video.R

/**
 * 底部试看，购买按钮
 */

class BottomBuyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    /**
     * These hold the last values given to updateLike and updateFavorite, and both start false
     * until those are called.
     */
    private var isLike: Boolean = false
    private var isFavorite: Boolean = false
    private val mFlShare: FrameLayout
    private val mRlShare: RelativeLayout
    private val mShareView: TextView
    private val mLikeView: TextView
    private val mFavoriteView: TextView
    private val mBubbleTip: BubbleTextView
    private val mBuyButton: Button
    private val mPlayButton: Button
    private var mListener: OnBuyActionListener? = null

    init {
        View.inflate(context, R.layout.video_custom_view_bottom_buy, this)

        mFlShare = findViewById<FrameLayout>(R.id.fl_share)
        mRlShare = findViewById<RelativeLayout>(R.id.rl_share)
        mShareView = findViewById<TextView>(R.id.action_share)
        mLikeView = findViewById<TextView>(R.id.action_like)
        mFavoriteView = findViewById<TextView>(R.id.action_favorite)
        mBubbleTip = findViewById<BubbleTextView>(R.id.bubble_tip)

        mShareView.setOnClickListener { mListener?.onShareClick() }
        // Sends the state as it was before the tap; the icon stays unchanged until updateLike is
        // called.
        mLikeView.setOnClickListener { mListener?.onLikeClick(isLike) }
        mFavoriteView.setOnClickListener { mListener?.onFavoriteClick(isFavorite) }


        mBuyButton = findViewById<Button>(R.id.btn_buy)
        mPlayButton = findViewById<Button>(R.id.btn_play)
        mBuyButton.setOnClickListener { mListener?.onBuyClick() }
        mPlayButton.setOnClickListener { mListener?.onPlayClick() }
    }

    fun updateLike(isLike: Boolean) {
        this.isLike = isLike
        if (isLike) {
            mLikeView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.liked_icon, 0, 0)
        } else {
            mLikeView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.like_icon2, 0, 0)
        }
    }

    fun updateFavorite(isFavorite: Boolean) {
        this.isFavorite = isFavorite
        if (isFavorite) {
            mFavoriteView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.collection_icon_sel, 0, 0)
        } else {
            mFavoriteView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.collection_iconline, 0, 0)
        }
    }

    /**
     * Only open equal to 1 gives the compact form without the bubble tip; 0 or any other value
     * shows the tip, with 25dp of left padding and a 34dp right margin on the share view.
     */
    fun updateShare(open: Int) {
        if (open == 1) {
            mBubbleTip.visibility = View.GONE
            mRlShare.setPadding(0, 0, 0, 0)
            // Fresh params replace the share view's previous ones, so any layout rules set in XML
            // are dropped and only these margins apply.
            val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            params.setMargins(0, 0, 0, 0)
            mShareView.layoutParams = params
        } else {
            mBubbleTip.visibility = View.VISIBLE
            mRlShare.setPadding(dpToPx(context, 25f), 0, 0, 0)
            val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            params.setMargins(0, 0, dpToPx(context, 34f), 0)
            mShareView.layoutParams = params
        }
    }

    fun updatePurchase(isPurchase: Boolean) {
        if (isPurchase) {
            mBuyButton.visibility = View.GONE
            mPlayButton.visibility = View.VISIBLE
            mPlayButton.text = "立即播放"
        } else {
            mBuyButton.visibility = View.VISIBLE
            mPlayButton.visibility = View.GONE
        }
    }

    fun setOnButtonClickListener(listener: OnBuyActionListener) {
        mListener = listener
    }

    interface OnBuyActionListener {
        fun onLikeClick(liked: Boolean)

        fun onFavoriteClick(favorite: Boolean)

        fun onBuyClick()

        fun onPlayClick()

        fun onShareClick()
    }

    companion object {

        /**
         * Rounds to the nearest pixel for positive input; for example, 25dp at density 1.5 gives
         * 37.5 + 0.5 = 38.
         */
        fun dpToPx(context: Context, dp: Float): Int {
            val scale = context.resources.displayMetrics.density
            return (dp * scale + 0.5f).toInt()
        }
    }

}
