/*
 * Caps the measured height of a RecyclerView by changing the height spec it is measured with, so a
 * list can grow with its rows until it reaches the cap and then scroll.
 */
package cn.sylatec.medtime.meeting.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView no taller than its maximum height (in pixels); a negative maximum means no
 * limit, which is the default.
 */
public class MaxHeightRecyclerView extends RecyclerView {
    private int maxHeight = -1;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        // Remeasures so a new cap takes effect at once.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (maxHeight >= 0) {
            int size = MeasureSpec.getSize(heightSpec);
            // With a cap of 300, an unspecified parent gives AT_MOST 300, an exact 500 gives
            // AT_MOST 300 and an AT_MOST 200 gives AT_MOST 200. An EXACTLY spec becomes AT_MOST,
            // so the list can end up shorter than the parent asked.
            int limit = MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED
                    ? maxHeight : Math.min(size, maxHeight);
            heightSpec = MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
