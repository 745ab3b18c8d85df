/*
 * Gives the columns of a GridLayoutManager grid equal horizontal gaps and the same top and bottom
 * inset for every item. The outer edges of the grid get no horizontal inset.
 */
package cn.sylatec.medtime.meeting.adapter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private float spacing;

    private int topOffset;
    private int bottomOffset;

    public GridSpacingItemDecoration(float spacing, float topOffset,
                                     float bottomOffset) {
        this.spacing = spacing;
        this.topOffset = (int) topOffset;
        this.bottomOffset = (int) bottomOffset;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent,
                               RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        GridLayoutManager layoutManager =
                (GridLayoutManager) parent.getLayoutManager();
        int spanCount = layoutManager.getSpanCount();
        //计算间距
        int realSpace = (int) (spacing * (spanCount - 1) / spanCount);
        // The position modulo the span count picks the column: 1 is the first column and 0 is the
        // last. This assumes every item spans a single column.
        int m = (position + 1) % spanCount;
        if (m == 1) {
            outRect.set(0, topOffset, realSpace, bottomOffset);
        } else if (m == 0) {
            outRect.set(realSpace, topOffset, 0, bottomOffset);
        } else {
            realSpace /= 2;
            outRect.set(realSpace, topOffset, realSpace, bottomOffset);
        }
    }
}
