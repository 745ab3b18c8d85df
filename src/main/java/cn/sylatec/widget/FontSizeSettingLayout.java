/*
 * Builds a horizontal row of three BookTextSettingView options from a layout, acting as a
 * single-choice picker with indices 0, 1 and 2. A click on an option calls selectFontSize with its
 * index. That call marks the option selected, clears the other two, and reports the index to the
 * registered listener. A lightMode attribute of 1 switches the options and both dividers to dark
 * colours once, at construction.
 */
package cn.sylatec.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import org.geometerplus.zlibrary.ui.android.R;

public class FontSizeSettingLayout extends LinearLayout {
    private BookTextSettingView smallView;
    private BookTextSettingView bigView;
    private BookTextSettingView biggerView;

    private OnFontSizeChangeListener listener;

    public FontSizeSettingLayout(Context context) {
        this(context, null);
    }

    public FontSizeSettingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontSizeSettingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only the mode is taken from the attributes, and the array is recycled before inflation.
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.FontSizeSettingLayout, defStyleAttr, 0);
        // 0: day mode, 1: night mode
        int mode = array.getInt(R.styleable.FontSizeSettingLayout_lightMode, 0);
        array.recycle();

        // Inflating with this as parent attaches the children, so the findViewById calls below
        // find them.
        inflate(context, R.layout.fontsize_setting_layout, this);
        setOrientation(LinearLayout.HORIZONTAL);

        smallView = (BookTextSettingView) findViewById(R.id.fontsize_small);
        smallView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                selectFontSize(0);
            }
        });
        bigView = (BookTextSettingView) findViewById(R.id.fontsize_big);
        bigView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                selectFontSize(1);
            }
        });
        biggerView = (BookTextSettingView) findViewById(R.id.fontsize_bigger);
        biggerView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                selectFontSize(2);
            }
        });

        // Dark colours are applied only here, at construction.
        if (mode == 1) {
            smallView.setNightMode(true);
            bigView.setNightMode(true);
            biggerView.setNightMode(true);
            int color = getResources().getColor(R.color.book_divider_color_dark);
            findViewById(R.id.divider_1).setBackgroundColor(color);
            findViewById(R.id.divider_2).setBackgroundColor(color);
        }
    }

    /**
     * Public, so callers can set the choice in code; an index outside 0-2, e.g. 5, changes no view
     * but is still passed to the listener.
     */
    public void selectFontSize(int fontSize) {
        switch (fontSize) {
            case 0:
                smallView.setSelected(true);
                bigView.setSelected(false);
                biggerView.setSelected(false);
                break;
            case 1:
                smallView.setSelected(false);
                bigView.setSelected(true);
                biggerView.setSelected(false);
                break;
            case 2:
                smallView.setSelected(false);
                bigView.setSelected(false);
                biggerView.setSelected(true);
                break;
            default:
                break;
        }

        // The listener fires for calls made in code as well as for clicks.
        if (listener != null) {
            listener.onFontSizeChange(fontSize);
        }
    }

    public void setOnFontSizeChangeListener(OnFontSizeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * fontSize is the option index: 0 small, 1 big, 2 bigger.
     */
    public interface OnFontSizeChangeListener {
        void onFontSizeChange(int fontSize);
    }
}
