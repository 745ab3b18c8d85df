/*
 * Adjuster for SuperTextView2 that paints a press highlight: while pressed, it fills a rounded
 * rectangle inside the stroke with the fill colour, and it can swap the text colour for the
 * duration of the press. The pressed state lives in this class and is flipped only in onTouch,
 * which invalidates the view so that adjust runs again and draws or skips the fill.
 */
package cn.sylatec.medtime.adapter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;

import cn.sylatec.medtime.widget.SuperTextView2;

/**
 * 需要自己控制点击状态，在 {@link #onTouch(SuperTextView2, MotionEvent)}
 */
public class PressHighlighter extends SuperTextView2.Adjuster {

    private Paint paint;
    private int fillColor = Color.TRANSPARENT;

    private Path path;
    private RectF bounds;

    /**
     * -99 marks a colour as not set; normalTextColor is captured from the view on the first
     * ACTION_DOWN.
     */
    private int pressTextColor = -99;
    private int normalTextColor = -99;

    private boolean pressed = false; // 手动控制

    public PressHighlighter(int color) {
        this.fillColor = color;
        setOpportunity(SuperTextView2.Adjuster.Opportunity.BEFORE_DRAWABLE);

        initPaint();
    }

    private void initPaint() {
        if (paint == null) {
            paint = new Paint();
        }
        // reset clears any earlier style or colour; adjust sets the FILL style and the colour each
        // time it draws.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    public SuperTextView2.Adjuster setPressTextColor(int pressColor) {
        this.pressTextColor = pressColor;
        return this;
    }

    public SuperTextView2.Adjuster setFillColor(int color) {
        this.fillColor = color;
        return this;
    }

    @Override public void adjust(SuperTextView2 view, Canvas canvas) {
        if (pressed) {
            // draw background
            if (path == null) {
                path = new Path();
            } else {
                path.reset();
            }

            if (bounds == null) {
                bounds = new RectF();
            } else {
                bounds.setEmpty();
            }
            // Set inner boundary
            float strokeWidth = view.getStrokeWidth();
            // Insetting by the stroke width on every side keeps the fill inside the border: for a
            // 100×40 view with stroke 2, the rect is (2,2)-(98,38).
            bounds.set(strokeWidth, strokeWidth, view.getWidth() - strokeWidth,
                    view.getHeight() - strokeWidth);

            // Draw round rect background
            float[] corners = view.getCorners();
            // getCorners is used as addRoundRect's radii array, which takes eight values: an x and
            // a y radius for each corner.
            path.addRoundRect(bounds, corners, Path.Direction.CW);

            // fill paint
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
            canvas.drawPath(path, paint);
        }
    }

    @Override public boolean onTouch(SuperTextView2 view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // The first press records the view's resting text colour, so that ACTION_UP and
                // ACTION_CANCEL can restore it later.
                if (normalTextColor == -99) normalTextColor = view.getCurrentTextColor();
                if (pressTextColor != -99) {
                    int currentTextColor = view.getCurrentTextColor();
                    if (currentTextColor != pressTextColor) {
                        view.setTextColor(pressTextColor);
                    }
                }
                pressed = true;
                view.postInvalidate();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (normalTextColor != -99) {
                    int currentTextColor = view.getCurrentTextColor();
                    if (currentTextColor != normalTextColor) {
                        view.setTextColor(normalTextColor);
                    }
                }
                pressed = false;
                view.postInvalidate();
                break;
            }
        }
        return true;
    }
}
