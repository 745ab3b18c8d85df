/*
 * Wraps a target view in a new FrameLayout put in the target's place, and layers a rounded text
 * badge on top of it. The badge is placed at a corner or the center by gravity and margins. The
 * constructor does the wrapping at once, so the target must already have a parent. The position
 * and margin setters rebuild the badge's layout params on each call, while show and hide only
 * toggle visibility.
 */
package cn.sylatec.medtime.widget;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small round badge (a count, for example) shown over a corner of another view. The target is
 * put into a FrameLayout in its place, with the badge on top of it; the badge starts hidden.
 */
public class BadgeView extends TextView {
    /**
     * Position constants read by applyLayoutParams; any other int falls back to the top-right
     * placement.
     */
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private int badgePosition = POSITION_TOP_RIGHT;
    private int badgeMargin;

    public BadgeView(Context context, View target) {
        super(context);
        // dp converts through the display density; at density 2, 5dp gives 10px of side padding,
        // and the same for the default margin.
        int padding = dp(5);
        setPadding(padding, 0, padding, 0);
        badgeMargin = dp(5);
        setBadgeBackgroundColor(0xffcc3333);
        setVisibility(GONE);
        applyTo(target);
    }

    private void applyTo(View target) {
        // The target's own layout params are moved to the container, so the container takes the
        // target's size and place rules in the old parent.
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        ViewGroup group = (ViewGroup) target.getParent();
        FrameLayout container = new FrameLayout(getContext());
        // The index is read before removal so the container takes the same slot among the target's
        // siblings.
        int index = group.indexOfChild(target);
        group.removeView(target);
        group.addView(container, index, lp);
        container.addView(target);
        // The badge is added after the target, so it draws above it.
        container.addView(this);
        applyLayoutParams();
    }

    /**
     * One of the POSITION_ constants.
     */
    public void setBadgePosition(int position) {
        this.badgePosition = position;
        applyLayoutParams();
    }

    /**
     * The gap in pixels between the badge and the edges of its corner.
     */
    public void setBadgeMargin(int margin) {
        this.badgeMargin = margin;
        applyLayoutParams();
    }

    public void setBadgeBackgroundColor(int color) {
        // An 8dp radius on all four corners, given as x,y pairs. Each call replaces the whole
        // background drawable.
        float r = dp(8);
        ShapeDrawable drawable = new ShapeDrawable(
                new RoundRectShape(new float[]{r, r, r, r, r, r, r, r}, null, null));
        drawable.getPaint().setColor(color);
        setBackground(drawable);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    private void applyLayoutParams() {
        // A fresh params object is built on every call, so margins from a previous corner never
        // carry over.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.setMargins(badgeMargin, badgeMargin, 0, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                lp.setMargins(badgeMargin, 0, 0, badgeMargin);
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                lp.setMargins(0, 0, badgeMargin, badgeMargin);
                break;
            // The center position sets no margins, so badgeMargin has no effect there.
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            case POSITION_TOP_RIGHT:
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                lp.setMargins(0, badgeMargin, badgeMargin, 0);
                break;
        }
        setLayoutParams(lp);
    }

    private int dp(float value) {
        // The cast truncates toward zero: 5dp at density 1.5 is 7.5px and becomes 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
