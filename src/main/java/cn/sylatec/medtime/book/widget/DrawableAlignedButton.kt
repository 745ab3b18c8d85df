package cn.sylatec.medtime.book.widget

import android.content.Context
import android.graphics.Canvas
import android.support.v7.widget.AppCompatButton
import android.util.AttributeSet

class DrawableAlignedButton : AppCompatButton {
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context) : super(context)

    // Shifts the canvas so that the compound drawable and the text are centered together
    override fun onDraw(canvas: Canvas) {
        // Index 0 is the left drawable and 2 the right, following TextView's left, top, right,
        // bottom order.
        val drawables = compoundDrawables
        if (drawables != null) {
            val drawableLeft = drawables[0]
            val drawableRight = drawables[2]
            if (drawableLeft != null || drawableRight != null) {
                val textWidth = paint.measureText(text.toString())
                val padding = compoundDrawablePadding
                // Only one drawable width counts: the left one if set, else the right. With both
                // set, the right width is ignored.
                val drawableWidth = drawableLeft?.intrinsicWidth ?:
                        drawableRight?.intrinsicWidth ?:
                        0
                val bodyWidth = drawableWidth + textWidth + padding
                // Example: width 300, text 100, drawable 40 and padding 10 give bodyWidth 150 and
                // a shift of 75 px, to the left when only a right drawable is set.
                val offset = ((width - bodyWidth) / 2).toFloat()
                canvas.translate(if (drawableLeft != null) offset else -offset, 0f)
            }
        }
        super.onDraw(canvas)
    }
}
