/*
 * A single-line text view whose text scrolls sideways without end once startScroll is called; the
 * two shorter constructors chain to the three-argument one, using the platform's text view style
 * as the default.
 */
package cn.sylatec.medtime.video.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 跑马灯提示文字：startScroll 后单行文字不停地横向滚动
 */
public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 开始滚动
     */
    public void startScroll() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 makes the marquee loop forever instead of stopping after a set
        // number of passes.
        setMarqueeRepeatLimit(-1);
        // 跑马灯只在选中时滚动
        setSelected(true);
    }
}
