/*
 * Draws a horizontal step bar on a light grey background. The width is split into equal segments,
 * one per title, with a white chevron outline at each inner boundary and each title centred in its
 * segment. A shape filled in the status colour runs from the left edge to a point set by progress
 * and ends in the same chevron tip. All geometry is recomputed in every onDraw from the current
 * view size and title count. setTitles and setProgress both trigger a redraw.
 */
package cn.sylatec.sso.v2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.View;

public class DXYHCPStatusView extends View {
    private Paint strokePaint;
    private Paint fillPaint;
    //进度层
    private Paint textPaint;
    //文本层
    private String[] titles;
    //标题
    private Path arrowPath;
    //尖头
    private Path progressPath;
    private Rect textBounds;
    //文本边界
    private int height;
    private int width;
    private int statusTextSize = 36;
    private int arrowWidth;
    private float progress = 0;
    private int statusColor = 0xFF936FD9;

    public DXYHCPStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public DXYHCPStatusView(Context context) {
        this(context, null);
    }

    public DXYHCPStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void initPaints() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(2);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);

        arrowPath = new Path();
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(1);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(statusColor);

        progressPath = new Path();

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(2);
        textPaint.setTextSize(statusTextSize);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);

        textBounds = new Rect();
    }

    @Override protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFEBEBEB);
        height = getHeight();
        width = getWidth();
        // Chevron depth is a third of the height, e.g. height 90 puts each tip 30 px right of its
        // base line.
        arrowWidth = height / 3;
        int max = getMax();
        // Progress is measured in segments, not as a fraction: with 3 titles, width 300 and
        // progress 2, the fill edge sits at x = 2/3*300 = 200 and its tip reaches 200 +
        // arrowWidth.
        drawProgressFill(canvas, 1.0f * getProgress() / max * width);
        // Starts at 1 and stops before max, so only inner boundaries get a chevron: 3 titles give
        // two, at width/3 and 2*width/3.
        for (int i = 1; i < getMax(); ++i) {
            drawArrow(canvas, 1.0f * i / max * width);
        }
        // Titles are drawn last so they sit on top of the fill and chevrons; integer division
        // gives segments 0-33, 33-66 and 66-100 for width 100 and 3 titles.
        for (int i = 0; i < getMax(); i++) {
            drawTitle(canvas, titles[i], width * i / max, width * (i + 1) / max);
        }
    }

    /**
     * 设置文本
     *
     * @param titles 文本内容
     */
    public void setTitles(String[] titles) {
        // A null argument is ignored and the previous titles stay.
        if (titles != null) {
            this.titles = titles;
            invalidate();
        }
    }

    private void drawTitle(Canvas canvas, String title, int left, int right) {
        textBounds.left = left;
        textBounds.top = 0;
        textBounds.right = right;
        textBounds.bottom = height;
        Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
        // Centres the font's top-to-bottom box vertically: height 90, metrics top -40 and bottom
        // 10 give baseline (90 - 10 + 40) / 2 = 60.
        int baseline = (textBounds.bottom + textBounds.top - metrics.bottom - metrics.top) / 2;
        canvas.drawText(title, textBounds.centerX(), baseline, textPaint);
    }

    /**
     * The path is left open, so only the two slanted strokes of the chevron are drawn.
     */
    private void drawArrow(Canvas canvas, float left) {
        arrowPath.reset();
        arrowPath.moveTo(left, 0);
        arrowPath.lineTo(left + arrowWidth, height / 2);
        arrowPath.lineTo(left, height);
        canvas.drawPath(arrowPath, strokePaint);
    }

    /**
     * Builds a closed five-point shape from the left edge to left, then to a tip at left +
     * arrowWidth at mid-height, then back along the bottom.
     */
    private void drawProgressFill(Canvas canvas, float left) {
        progressPath.reset();
        progressPath.moveTo(0, 0);
        progressPath.lineTo(left, 0);
        progressPath.lineTo(left + arrowWidth, height / 2);
        progressPath.lineTo(left, height);
        progressPath.lineTo(0, height);
        progressPath.close();
        canvas.drawPath(progressPath, fillPaint);
    }

    @Keep
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /**
     * The segment count is the title count, 0 while no titles are set.
     */
    public int getMax() {
        return titles == null ? 0 : titles.length;
    }

    /**
     * Only updates the paint; the new size appears on the next redraw.
     */
    public void setStatusTextSize(int statusTextSize) {
        this.statusTextSize = statusTextSize;
        textPaint.setTextSize(statusTextSize);
    }

    /**
     * Like the text size, the colour takes effect on the next redraw.
     */
    public void setStatusColor(int statusColor) {
        this.statusColor = statusColor;
        fillPaint.setColor(statusColor);
    }
}
