/*
 * Swipe-to-refresh container that stops intercepting a gesture once it turns mostly horizontal, so
 * a horizontally scrolling child keeps the drag. DOWN records the start point, MOVE compares
 * distances against the system touch slop, and UP or CANCEL clear the flag; everything else is
 * handled by the parent class.
 */
package cn.sylatec.medtime.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class VpSwipeRefreshLayout extends MedSwipeRefreshLayout {
    private float startX;
    private float startY;

    private boolean mIsVpDragger;
    private final int mTouchSlop;

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The slop is the density-scaled distance a finger must travel before the movement counts
        // as a drag.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                startX = ev.getX();
                mIsVpDragger = false;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsVpDragger = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // Once the gesture is judged horizontal, the rest of it is never intercepted.
                if (mIsVpDragger) {
                    // 已经开始拖拽
                    return false;
                }

                float endY = ev.getY();
                float endX = ev.getX();

                float distanceX = Math.abs(endX - startX);
                float distanceY = Math.abs(endY - startY);

                // With a slop of 16, a move of dx 20 and dy 10 is handed to the child, while dx 20
                // and dy 30 stays with the refresh logic.
                if (distanceX > mTouchSlop && distanceX > distanceY) {
                    mIsVpDragger = true;
                    return false;
                }

                break;
        }

        return super.onInterceptTouchEvent(ev);
    }
}
