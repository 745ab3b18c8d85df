/*
 * Image view whose measured height is forced to equal the width it is given, making it square.
 */
package cn.sylatec.medtime.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 图片两边的高宽都一样
 */
public class SquareImagView extends ImageView {

    public SquareImagView(Context context) {
        super(context);
    }


    public SquareImagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is rebuilt as EXACTLY the width spec's size; for a 300px-wide slot the
        // height is measured as 300px, whatever the incoming height spec was.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec),
            MeasureSpec.EXACTLY));
    }
}
