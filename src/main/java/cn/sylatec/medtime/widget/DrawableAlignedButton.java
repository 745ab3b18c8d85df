package cn.sylatec.medtime.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * 让button文字居中，drawable与text靠紧
 */
public class DrawableAlignedButton extends AppCompatButton {
    public DrawableAlignedButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public DrawableAlignedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableAlignedButton(Context context) {
        super(context);
    }


    /**
     * Shifts the canvas right (left when only a right drawable exists) so the text plus the left or
     * right drawable is centred as one block.
     * For example, width 200, text 60, drawable 24 and padding 8 give a body of 92 and a shift of
     * 54.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            // getCompoundDrawables returns left, top, right, bottom. Only the left and right
            // entries take part, and if both exist only the left width is counted.
            Drawable drawableLeft = drawables[0];
            Drawable drawableRight = drawables[2];
            if (drawableLeft != null || drawableRight != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = 0;
                if (drawableLeft != null) {
                    drawableWidth = drawableLeft.getIntrinsicWidth();
                } else if (drawableRight != null) {
                    drawableWidth = drawableRight.getIntrinsicWidth();
                }
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                float offset = (getWidth() - bodyWidth) / 2;
                canvas.translate(drawableLeft != null ? offset : -offset, 0);
            }
        }
        super.onDraw(canvas);
    }
}
