/*
 * Draws an inline drawable centred vertically in its line of text. getSize reports the drawable's
 * extent and can reshape the line's font metrics around the image height, and draw shifts the
 * canvas so the image sits midway between the line's top and bottom.
 */
package cn.sylatec.medtime.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 *
 * @brief 居中的文字图片
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Context c, int resourceId) {
        super(c, resourceId);
    }

    @Override
    public int getSize(Paint p, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect r = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = p.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int placeImageHeight = r.bottom - r.top;
            // Worked example: a 40 px image with a 20 px font gives a margin of 5, so the ascent
            // is -25 and the descent is 15, which moves the image's 40 px band up by the margin.
            int margin = fontHeight / 4;

            fm.ascent = -(placeImageHeight / 2 + margin);
            fm.top = fm.ascent;
            fm.descent = placeImageHeight / 2 - margin;
            fm.bottom = fm.descent;
        }

        // The advance width is the right edge of the bounds, so it equals the image width only
        // when the bounds start at 0.
        return r.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable drawable = getDrawable();

        // The save and restore keep the translation from reaching text drawn after this span.
        canvas.save();
        final int imageHeight = drawable.getBounds().bottom;

        // With top 0, bottom 60 and image height 40, the image is drawn from y 10.
        int transY = top + (bottom - top - imageHeight) / 2;

        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
