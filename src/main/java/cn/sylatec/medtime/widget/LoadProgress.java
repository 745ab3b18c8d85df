/*
 * Draws a round download control whose look depends on an integer status from 1 to 7. onDraw
 * dispatches on status to the gray icon, download icon, waiting ring, progress arc, pause icon,
 * plus icon or delete icon, and any other value draws nothing. Status 3 also starts an endless
 * rotation of the whole view, and setStatus starts or clears it as the status changes. setProgress
 * only takes effect while downloading or paused, and the arc and percent both come from progress
 * and max. All the drawing helpers share one Paint and reset its color, style and width before
 * use.
 */
package cn.sylatec.medtime.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import cn.sylatec.medtime.R;

public class LoadProgress extends View {

    /**
     * Full turn about the view centre every 1500 ms, repeating without end at a linear rate; run
     * only while status is 3.
     */
    private Animation rotateAnimation;

    /** 状态 */
    private int status = 1;

    /**
     * Colour of the outer ring.
     */
    private int baseColor;
    /**
     * Colour of the progress arc and of the lines and percent text drawn after it.
     */
    private int progressColor;
    /** 最大值 */
    private int max = 100;
    /** 进度 */
    private int progress = 0;

    /**
     * 画笔
     */
    private Paint paint;

    /**
     * Ring width in pixels, also taken off the radius so the stroke stays inside the bounds.
     */
    private int strokeWidth = 2;

    /**
     * Pixel size used for any side measured as wrap_content.
     */
    private int size = 64;

    public LoadProgress(Context context) {
        this(context, null);
    }

    public LoadProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // max, progress and the two colours are read by raw index 0 to 3, and status by its named
        // index. Defaults are 100, 0, the disabled text colour, the primary colour and status 1.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LoadProgress, 0, 0);
        try {
            max = a.getInteger(0, 100);
            progress = a.getInteger(1, 0);
            baseColor = a.getColor(2, ContextCompat.getColor(context, R.color.medtime_text_not_enabled));
            progressColor = a.getColor(3, ContextCompat.getColor(context, R.color.medtime_primary));
            status = a.getInt(R.styleable.LoadProgress_lp_Status, 1);
        } finally {
            a.recycle();
        }

        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1500);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());

        paint = new Paint();
        paint.setAntiAlias(true);
        // A view declared as waiting in XML starts spinning at once.
        if (status == 3) {
            startAnimation(rotateAnimation);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only AT_MOST sides are replaced with size; if both are exact, super's result stands. For
        // example, wrap_content width with a height of 200 measures 64 by 200.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(size, size);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(size, heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, size);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Any status outside 1 to 7 leaves the view blank.
        switch (status) {
            case 1 : // 灰色下载图标
                drawGrayIcon(canvas);
                break;
            case 2 : // 可下载
                drawDownloadIcon(canvas);
                break;
            case 3 : // 等待下载
                drawIndicatorCircle(canvas);
                break;
            case 4 : // 下载中
                drawProgressArc(canvas);
                break;
            case 5 : // 暂停
                drawPauseIcon(canvas);
                break;
            case 6 : // 添加
                drawPlusIcon(canvas);
                break;
            case 7 : // 删除
                drawDeleteIcon(canvas);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * 灰色下载图标
     */
    private void drawGrayIcon(Canvas canvas) {
        // The bitmap is decoded and scaled to the padded content size on every draw.
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.download_gray);
        Bitmap bitmap = Bitmap.createScaledBitmap(icon, getW(), getH(), true);
        canvas.drawBitmap(bitmap, getPaddingLeft(), getPaddingTop(), null);
    }

    /**
     * 可下载
     */
    private void drawDownloadIcon(Canvas canvas) {
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.download_icon);
        Bitmap bitmap = Bitmap.createScaledBitmap(icon, getW(), getH(), true);
        canvas.drawBitmap(bitmap, getPaddingLeft(), getPaddingTop(), null);
    }

    /**
     * 等待下载
     */
    private void drawIndicatorCircle(Canvas canvas) {

        // 空心圆
        int cx = getCircleX();
        int cy = getCircleY();
        int r = getCircleR();
        paint.setColor(baseColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(cx, cy, r, paint);
        // A thicker white dot over the top of the ring, which the rotation sweeps around to show
        // waiting.
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(strokeWidth * 3);
        canvas.drawPoint(cx, cy - r, paint);
    }

    /**
     * 下载中，显示进度和百分比
     */
    private void drawProgressArc(Canvas canvas) {

        // 空心圆
        int cx = getCircleX();
        int cy = getCircleY();
        int r = getCircleR();
        paint.setColor(baseColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(cx, cy, r, paint);

        // 进度
        paint.setColor(progressColor);
        paint.setStrokeWidth(strokeWidth);
        // Sweep is integer math starting at 12 o'clock and going clockwise, so progress 25 with
        // max 100 gives 90 degrees. max must be nonzero, since integer division by zero throws.
        canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), -90,
                progress * 360 / max, false, paint);

        // 百分比
        paint.setTextSize(20);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        Rect textRect = new Rect();
        paint.setTypeface(Typeface.DEFAULT);// 设置字体
        // Whole percent, truncated: progress 1 of 3 shows "33%".
        String text = progress * 100 / max + "%";
        paint.getTextBounds(text, 0, text.length(), textRect);
        // Shifting by half the text bounds centres the label on the circle both ways.
        canvas.drawText(text, cx - textRect.width() / 2, cy + textRect.height() / 2, paint);
    }

    /**
     * 暂停 || ||
     */
    private void drawPauseIcon(Canvas canvas) {

        // 空心圆
        int cx = getCircleX();
        int cy = getCircleY();
        int r = getCircleR();

        paint.setColor(baseColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(cx, cy, r, paint);

        // 暂停线条
        paint.setStrokeWidth(strokeWidth);
        // Two bars at cx ± r/4 spanning cy ± r/3, in integer steps; r = 30 puts them at cx ± 7,
        // from cy - 10 to cy + 10.
        float[] pauseLine = new float[] {
                cx - r / 4, cy - r / 3, cx - r / 4, cy + r / 3,
                cx + r / 4, cy - r / 3, cx + r / 4, cy + r / 3
        };
        canvas.drawLines(pauseLine, paint);

        // 进度
        paint.setColor(progressColor);
        paint.setStrokeWidth(strokeWidth);
        // The arc is drawn after the bars, so only the arc uses the progress colour.
        canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), -90,
                progress * 360 / max, false, paint);
    }

    /**
     * 添加图标
     */
    private void drawPlusIcon(Canvas canvas) {

        // 空心圆
        int cx = getCircleX();
        int cy = getCircleY();
        int r = getCircleR();

        paint.setColor(baseColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(cx, cy, r, paint);


        // 加号线条
        float[] pauseLine = new float[] {
                cx, cy + 2 * r / 3,
                cx, cy - 2 * r / 3,
                cx - 2 * r / 3, cy,
                cx + 2 * r / 3, cy
        };
        // Plus arms reach 2r/3 from the centre each way; r = 30 gives 20-pixel arms.
        canvas.drawLines(pauseLine, paint);

        // Fills the centre pixel where the two arms cross.
        canvas.drawPoint(cx, cy, paint);
    }

    /**
     * 删除
     */
    private void drawDeleteIcon(Canvas canvas) {
        // Decoded and scaled to the content area on every draw, like the other bitmap icons.
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.delete_icon);
        Bitmap bitmap = Bitmap.createScaledBitmap(icon, getW(), getH(), true);
        canvas.drawBitmap(bitmap, getPaddingLeft(), getPaddingTop(), null);
    }

    /**
     * 可用高度
     * @return
     */
    private int getH() {
        // Height inside the top and bottom padding; it also sets the bitmap height and the
        // vertical centre.
        return getHeight() - (getPaddingTop() + getPaddingBottom());
    }

    /**
     * 可用宽度
     * @return
     */
    private int getW() {
        // Width inside the left and right padding; it also sets the bitmap width and the
        // horizontal centre.
        return getWidth() - (getPaddingLeft() + getPaddingRight());
    }

    /**
     * 圆心
     * @return
     */
    private int getCircleX() {
        return getPaddingLeft() + getW() / 2;
    }

    /**
     * 圆心
     * @return
     */
    private int getCircleY() {
        return getPaddingTop() + getH() / 2;
    }

    /**
     * 圆半径（内）
     * @return
     */
    private int getCircleR() {
        // Half the shorter content side less the stroke width; a 64×64 view with no padding gives
        // 32 - 2 = 30.
        return Math.min(getW(), getH()) / 2 - strokeWidth;
    }

    /**
     * 更新进度
     * @param progress 进度
     */
    public void setProgress(int progress) {
        // Progress is only stored while downloading or paused; in any other status the value is
        // dropped, not kept for later.
        if (status == 4 || status == 5) {
            this.progress = progress;
            // 更新视图
            invalidate();
        }
    }

    /**
     * 设置状态
     *
     * @param status 下载状态
     */
    public void setStatus(int status) {
        // Setting the current status again does nothing, so repeated calls with 3 do not restart
        // the rotation.
        if (status != this.status) {
            this.status = status;
            // 更新视图
            invalidate();

            if (status == 3) {
                startAnimation(rotateAnimation);
            } else {
                // Any status other than 3 stops the rotation and redraws the icon upright.
                clearAnimation();
            }
        }
    }

    public int getStatus() {
        return status;
    }

    /**
     * No redraw is requested, so a new max shows on the next draw, for example after setProgress.
     */
    public void setMax(int max) {
        this.max = max;
    }

}
