/*
 * Smooth scroller for a RecyclerView that, once the target child is laid out, scrolls it so its
 * center lines up with the container's center. onTargetFound measures that offset with an
 * orientation helper picked from the layout manager's scroll axis, then turns it into a
 * decelerating scroll.
 */
package cn.sylatec.medtime.broadcast.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.OrientationHelper;
import android.view.View;

/**
 * RecyclerView 平滑滚动，使目标 item 居中
 */
public class CenterSmoothScroller extends LinearSmoothScroller {

    public CenterSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action
        action) {
        // With no layout manager there is nothing to measure, so the action is left as it is.
        if(getLayoutManager() == null){
            return;
        }
        int dx = distanceToCenter(getLayoutManager(),targetView,getOrientationHelper
            (getLayoutManager
            ()));
        // When calculateTimeForDeceleration(dx) is not positive, action is not updated.
        int distance = calculateTimeForDeceleration(dx);
        if (distance > 0) {
            // The offset goes to one axis only, chosen by getLayoutManager().canScrollVertically(), and the other axis stays 0.
            if(getLayoutManager().canScrollVertically()){
                action.update(0,dx,distance,mDecelerateInterpolator);
            }else{
                action.update(dx, 0, distance, mDecelerateInterpolator);
            }
        }
    }

    /**
     * A positive result means the child's center lies past the container's center, and a negative
     * one means it lies before it. Example: start 300 and width 200 give a child center of 400;
     * with padding 0 and total space 600 the container center is 300, so dx is 100.
     */
    private int distanceToCenter(RecyclerView.LayoutManager layoutManager, View targetView,
        OrientationHelper helper) {
        final int childCenter = helper.getDecoratedStart(targetView) + helper.getDecoratedMeasurement(targetView) / 2;
        final int containerCenter;
        if (layoutManager.getClipToPadding()) {
            containerCenter = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        } else {
            // When children may draw into the padding, the center is taken as half of the helper's
            // end coordinate.
            containerCenter = helper.getEnd() / 2;
        }
        return childCenter - containerCenter;
    }

    /**
     * Returns null for a layout manager that scrolls along neither axis.
     */
    private OrientationHelper getOrientationHelper(RecyclerView.LayoutManager manager) {
        if(manager.canScrollVertically()){
            return OrientationHelper.createVerticalHelper(manager);
        }else if(manager.canScrollHorizontally()){
            return OrientationHelper.createHorizontalHelper(manager);
        }
        return null;
    }

}
