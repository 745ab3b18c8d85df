package cn.sylatec.medtime.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A TextView drawn on a rounded block of its own: a solid fill (setSolid) and a border
 * (stroke width and color), with per-corner radii, under the text.
 */
public class SuperTextView2 extends AppCompatTextView {

    private int solid;
    private float strokeWidth;
    private int strokeColor;
    /** Radii as x,y pairs: top-left, top-right, bottom-right, bottom-left. */
    private final float[] corners = new float[8];

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF bounds = new RectF();

    public SuperTextView2(Context context) {
        super(context);
    }

    public SuperTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperTextView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSolid(int color) {
        this.solid = color;
        invalidate();
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
        invalidate();
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public float[] getCorners() {
        return corners;
    }

    /**
     * Shows the icon at the end of the text.
     */
    public void setArrowIcon(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = strokeWidth / 2;
        bounds.set(half, half, getWidth() - half, getHeight() - half);
        path.reset();
        path.addRoundRect(bounds, corners, Path.Direction.CW);
        if (solid != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(solid);
            canvas.drawPath(path, paint);
        }
        if (strokeWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.drawPath(path, paint);
        }
        super.onDraw(canvas);
    }

    /**
     * Extra drawing and touch handling that can be fitted to the view; the opportunity says
     * when it draws.
     */
    public abstract static class Adjuster {
        private Opportunity opportunity = Opportunity.BEFORE_DRAWABLE;

        public enum Opportunity {
            BEFORE_DRAWABLE
        }

        public Adjuster setOpportunity(Opportunity opportunity) {
            this.opportunity = opportunity;
            return this;
        }

        public abstract void adjust(SuperTextView2 view, Canvas canvas);

        /**
         * Returns whether the touch was used; by default it is not.
         */
        public boolean onTouch(SuperTextView2 view, MotionEvent event) {
            return false;
        }
    }
}
