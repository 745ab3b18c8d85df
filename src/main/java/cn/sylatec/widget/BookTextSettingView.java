/*
 * Draws one short text centred horizontally, in one colour when unselected and another when
 * selected, with a filled bar beneath it only while selected. The constructor reads styled
 * attributes and measures the text once. onMeasure turns those bounds into the text origin and bar
 * rectangle, and onDraw paints from them. setSelected and setNightMode change state and request a
 * redraw.
 */
package cn.sylatec.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import org.geometerplus.zlibrary.ui.android.R;

public class BookTextSettingView extends View {
    /**
     * Default is in sp and is converted to pixels in the constructor before serving as the
     * attribute fallback.
     */
    private int textSize = 16;
    private int textColor = 0xff333333;
    private int selectedTextColor = 0xff6A2ECC;
    private int dividerColor = 0xff895DD0;
    private String text = "中";
    private Paint textPaint;
    private Paint indicatorPaint;
    private Rect textBounds;
    /**
     * These two defaults are used as raw pixels, without conversion.
     */
    private int dividerHeight = 4;
    private RectF indicatorRect;
    private int paddingTop = 8;
    private boolean selected = false;

    private float textX;
    private float textY;

    public BookTextSettingView(Context context) {
        this(context, null);
    }

    public BookTextSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookTextSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Converted first so that an android:textSize from XML, already in pixels via
        // getDimension, replaces it whole.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics());
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BookTextSettingView, defStyleAttr, 0);
        textSize = (int) ta.getDimension(R.styleable.BookTextSettingView_android_textSize, textSize);
        String text = ta.getString(R.styleable.BookTextSettingView_android_text);
        // Missing or empty text keeps the default.
        if (!TextUtils.isEmpty(text)) {
            this.text = text;
        }
        textColor = ta.getColor(R.styleable.BookTextSettingView_android_textColor, textColor);
        selectedTextColor = ta.getColor(R.styleable.BookTextSettingView_selectedTextColor, selectedTextColor);
        dividerHeight = (int) ta.getDimension(R.styleable.BookTextSettingView_dividerHeight, dividerHeight);
        paddingTop = (int) ta.getDimension(R.styleable.BookTextSettingView_android_paddingTop, paddingTop);
        dividerColor = ta.getColor(R.styleable.BookTextSettingView_dividerColor, dividerColor);
        selected = ta.getBoolean(R.styleable.BookTextSettingView_selected, selected);

        ta.recycle();

        textBounds = new Rect();
        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        // Bounds are measured once, with the final text and size; onMeasure relies on them.
        textPaint.getTextBounds(this.text, 0, this.text.length(), textBounds);

        indicatorPaint = new Paint();

        indicatorRect = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Paint.FontMetrics fm = textPaint.getFontMetrics();

        // Integer arithmetic: measured width 100 and text width 30 give textX = 35.
        textX = (getMeasuredWidth() - textBounds.width()) / 2;
        // Places the ascent-to-descent box at mid-height: height 60, ascent -30, descent 8 give 30
        // + 19 - 8 = 41.
        textY = getMeasuredHeight() / 2 + (fm.descent - fm.ascent) / 2 - fm.descent;
        // The bar starts paddingTop below the descent line, spans the text width and is
        // dividerHeight tall.
        float indicatorY = textY + fm.descent + paddingTop;
        indicatorRect.set(textX, indicatorY, textX + textBounds.width(), indicatorY + dividerHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The colour is chosen on every draw, so state changed by the setters shows after
        // invalidate.
        if (selected) {
            textPaint.setColor(selectedTextColor);
        } else {
            textPaint.setColor(textColor);
        }

        // draw text
        canvas.drawText(text, textX, textY, textPaint);

        // draw indicator divider
        if (selected) {
            indicatorPaint.setStyle(Paint.Style.FILL);
            indicatorPaint.setColor(dividerColor);
            canvas.drawRect(indicatorRect, indicatorPaint);
        }
    }

    /**
     * Stores the flag in this class's own field, which onDraw reads.
     */
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        invalidate();
    }

    /**
     * Only true changes anything: it swaps the three colours for dark resources.
     */
    public void setNightMode(boolean nightMode) {
        if (nightMode) {
            textColor = getResources().getColor(R.color.book_text_color_dark);
            selectedTextColor = getResources().getColor(R.color.book_select_text_color_dark);
            dividerColor = getResources().getColor(R.color.book_indicator_color_dark);
            invalidate();
        }
    }
}
