/*
 * Inflates a layout holding two text buttons, fills their labels from the bbvLeftText and
 * bbvRightText XML attributes, and forwards taps to one OnButtonClickListener as onLeftClick or
 * onRightClick. The listener may be set at any time after construction, and taps before that do
 * nothing.
 */
package cn.sylatec.medtime.video.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import cn.sylatec.medtime.video.R

/**
 * 底部成对按钮
 */

class BottomButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    init {
        View.inflate(context, R.layout.video_custom_view_bottom_button, this)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomButtonView, defStyle, 0)
        val leftText = typedArray.getString(R.styleable.BottomButtonView_bbvLeftText)
        val rightText = typedArray.getString(R.styleable.BottomButtonView_bbvRightText)
        // Both labels are already copied out by this point, so recycling here is fine; an
        // attribute missing from the XML gives null and an empty label.
        typedArray.recycle()
        val leftButton = findViewById<TextView>(R.id.btn_left)
        leftButton.text = leftText
        val rightButton = findViewById<TextView>(R.id.btn_right)
        rightButton.text = rightText
        // The lambdas read mListener only when a button is tapped, so using it inside init before
        // its declaration still works.
        leftButton.setOnClickListener { mListener?.onLeftClick() }
        rightButton.setOnClickListener { mListener?.onRightClick() }
    }

    private var mListener: OnButtonClickListener? = null

    fun setOnButtonClickListener(listener: OnButtonClickListener) {
        mListener = listener
    }

    interface OnButtonClickListener {
        fun onLeftClick()
        fun onRightClick()
    }


}
