package cn.sylatec.medtime.video.widget

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/**
 * 气泡提示文字（如分享按钮上的提示），气泡的样子由布局中的背景给出
 */
class BubbleTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = android.R.attr.textViewStyle) : AppCompatTextView(context, attrs, defStyle)
