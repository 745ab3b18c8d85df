/*
 * A ViewPager whose touch handling depends on one flag: while paging is off it neither intercepts
 * nor handles touch events, so the user cannot swipe between pages.
 */
package cn.sylatec.medtime.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NonSwipeableViewPager extends ViewPager {

    // Swiping between pages stays off until setPagingEnabled(true) is called
    private boolean pagingEnabled = false;

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the pager never starts a drag from it.
        return !this.pagingEnabled ? false : super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !this.pagingEnabled ? false : super.onInterceptTouchEvent(event);
    }

    public void setPagingEnabled(boolean b) {
        this.pagingEnabled = b;
    }
}
