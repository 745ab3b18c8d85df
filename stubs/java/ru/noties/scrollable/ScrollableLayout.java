/* Stand-in for Scrollable (ru.noties:scrollable), which no registry serves: a FrameLayout that is
 * maxScrollY taller than its parent and scrolls its header away (scrollY 0..maxScrollY) before the content. */
package ru.noties.scrollable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * Children are placed as in a FrameLayout (later children take a top margin below the header).
 * With autoMaxScroll (the default here) the maximum scroll is the first child's height. A drag or
 * fling moves the layout first; the content scrolls once the header is gone, and it must be at its
 * top (asked through the CanScrollVerticallyDelegate) before a downward drag brings the header
 * back. Drags that start on the draggable view always move the layout. Once setSelfUpdateScroll(true)
 * is called, the app drives the scroll itself (animateScroll) and touches no longer move the layout.
 */
public class ScrollableLayout extends FrameLayout {
    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private CanScrollVerticallyDelegate canScrollVerticallyDelegate;
    private OnFlingOverListener onFlingOverListener;
    private CloseUpAlgorithm closeUpAlgorithm;
    private View draggableView;
    private boolean autoMaxScroll = true;
    private boolean selfUpdateScroll;
    private int maxScrollY;
    private float downX;
    private float downY;
    private float lastY;
    private boolean downOnDraggable;
    private boolean dragging;
    private boolean flinging;
    private ValueAnimator closeUpAnimator;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate delegate) {
        this.canScrollVerticallyDelegate = delegate;
    }

    public void setOnFlingOverListener(OnFlingOverListener listener) {
        this.onFlingOverListener = listener;
    }

    public void setCloseUpAlgorithm(CloseUpAlgorithm closeUpAlgorithm) {
        this.closeUpAlgorithm = closeUpAlgorithm;
    }

    public void setDraggableView(View draggableView) {
        this.draggableView = draggableView;
    }

    public void setAutoMaxScroll(boolean autoMaxScroll) {
        this.autoMaxScroll = autoMaxScroll;
        requestLayout();
    }

    public void setSelfUpdateScroll(boolean selfUpdateScroll) {
        this.selfUpdateScroll = selfUpdateScroll;
    }

    public boolean isSelfUpdateScroll() {
        return selfUpdateScroll;
    }

    public int getMaxScrollY() {
        return maxScrollY;
    }

    /** Returns an animator (not started) that scrolls the layout to y. */
    public ValueAnimator animateScroll(int y) {
        ValueAnimator animator = ValueAnimator.ofInt(getScrollY(), clamp(y));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        return animator;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (autoMaxScroll && getChildCount() > 0) {
            maxScrollY = getChildAt(0).getMeasuredHeight();
        }
        if (maxScrollY > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int height = MeasureSpec.getSize(heightMeasureSpec) + maxScrollY;
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            if (autoMaxScroll && getChildCount() > 0) {
                maxScrollY = getChildAt(0).getMeasuredHeight();
            }
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // The x argument is ignored and y is clamped to 0..maxScrollY, so the layout never scrolls
        // sideways; View.scrollTo, which this overrides, moves to both coordinates as given.
        super.scrollTo(0, clamp(y));
    }

    private int clamp(int y) {
        return Math.max(0, Math.min(y, maxScrollY));
    }

    private boolean isOnDraggable(MotionEvent ev) {
        if (draggableView == null || draggableView.getVisibility() != VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        if (!draggableView.getGlobalVisibleRect(rect)) {
            return false;
        }
        return rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }

    private boolean contentCanScrollUp() {
        return canScrollVerticallyDelegate != null && canScrollVerticallyDelegate.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (selfUpdateScroll || maxScrollY <= 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                downOnDraggable = isOnDraggable(ev);
                stopMotion();
                trackVelocity(ev, true);
                break;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev, false);
                float dy = ev.getY() - downY;
                float dx = ev.getX() - downX;
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    if (dy < 0 && getScrollY() < maxScrollY) {
                        dragging = true;
                    } else if (dy > 0 && getScrollY() > 0 && (downOnDraggable || !contentCanScrollUp())) {
                        dragging = true;
                    }
                    if (dragging) {
                        lastY = ev.getY();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (selfUpdateScroll || maxScrollY <= 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                stopMotion();
                trackVelocity(ev, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev, false);
                scrollTo(0, getScrollY() - (int) (ev.getY() - lastY));
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                trackVelocity(ev, false);
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) -velocityTracker.getYVelocity();
                releaseVelocity();
                dragging = false;
                if (Math.abs(velocity) >= minFlingVelocity) {
                    fling(velocity);
                } else {
                    settle();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                releaseVelocity();
                dragging = false;
                settle();
                return true;
            default:
                return true;
        }
    }

    private void fling(int velocity) {
        int nowY = getScrollY();
        scroller.fling(0, nowY, 0, velocity, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
        if (closeUpAlgorithm != null) {
            int target = closeUpAlgorithm.getFlingFinalY(this, velocity > 0, nowY, scroller.getFinalY(), maxScrollY);
            scroller.abortAnimation();
            animateTo(target);
            return;
        }
        flinging = true;
        postInvalidateOnAnimation();
    }

    private void settle() {
        if (closeUpAlgorithm != null) {
            animateTo(closeUpAlgorithm.getIdleFinalY(this, getScrollY(), maxScrollY));
        }
    }

    private void animateTo(int y) {
        closeUpAnimator = animateScroll(y);
        closeUpAnimator.setDuration(200);
        closeUpAnimator.start();
    }

    private void stopMotion() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        flinging = false;
        if (closeUpAnimator != null) {
            closeUpAnimator.cancel();
            closeUpAnimator = null;
        }
    }

    @Override
    public void computeScroll() {
        if (!flinging || !scroller.computeScrollOffset()) {
            flinging = false;
            return;
        }
        int y = scroller.getCurrY();
        if (y >= maxScrollY && scroller.getFinalY() > maxScrollY) {
            // The header is gone: what is left of the fling goes to the content.
            int remaining = scroller.getFinalY() - maxScrollY;
            long duration = Math.max(0, scroller.getDuration() - scroller.timePassed());
            scrollTo(0, maxScrollY);
            scroller.abortAnimation();
            flinging = false;
            if (onFlingOverListener != null) {
                onFlingOverListener.onFlingOver(remaining, duration);
            }
            return;
        }
        if (y <= 0 && scroller.getFinalY() < 0) {
            scrollTo(0, 0);
            scroller.abortAnimation();
            flinging = false;
            return;
        }
        scrollTo(0, y);
        postInvalidateOnAnimation();
    }

    private void trackVelocity(MotionEvent ev, boolean reset) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else if (reset) {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(ev);
    }

    private void releaseVelocity() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
