/* Stand-in for ShadowView (com.loopeer.lib:shadow), which no registry serves: a frame that draws a
 * soft shadow around its content, inside the shadow margins. */
package com.loopeer.shadow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ShadowView extends FrameLayout {
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF shadowRect = new RectF();
    private int shadowColor = 0x33000000;
    private float shadowRadius;
    private float shadowDy;

    public ShadowView(Context context) {
        this(context, null);
    }

    /**
     * This stub passes attrs only to FrameLayout and reads none of them itself, whereas the
     * library's ShadowView reads its shadow color, radius, offsets, margins and corner radius from
     * its XML attributes.
     */
    public ShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // Blurred shadows are drawn in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(Color.WHITE);
        shadowRadius = 4 * getResources().getDisplayMetrics().density;
        updatePaint();
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        updatePaint();
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
        updatePaint();
    }

    public void setShadowDy(float shadowDy) {
        this.shadowDy = shadowDy;
        updatePaint();
    }

    /** The space kept around the content for the shadow. */
    public void setShadowMargin(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
        invalidate();
    }

    private void updatePaint() {
        if (shadowRadius > 0) {
            // The horizontal offset is always 0 here, and the shadow is drawn as a rectangle with
            // square corners, while the library's ShadowView also takes a horizontal offset and a
            // corner radius.
            shadowPaint.setShadowLayer(shadowRadius, 0, shadowDy, shadowColor);
        } else {
            shadowPaint.clearShadowLayer();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shadowRadius > 0) {
            shadowRect.set(getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            canvas.drawRect(shadowRect, shadowPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        if (lp instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) lp);
        }
        return new LayoutParams(lp);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
