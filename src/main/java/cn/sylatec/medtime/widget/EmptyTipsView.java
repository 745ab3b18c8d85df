/*
 * Builds, in code, a vertical and centered stack of two TextViews: a 16sp title over a 13sp gray
 * subtitle, each set from a string resource.
 */
package cn.sylatec.medtime.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * What an empty page shows: a title line and a smaller line under it.
 */
public class EmptyTipsView extends LinearLayout {
    private final TextView titleView;
    private final TextView subTitleView;

    public EmptyTipsView(Context context) {
        this(context, null);
    }

    public EmptyTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Gravity on the LinearLayout centers both lines in whatever space the parent gives this
        // view.
        setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView);
        subTitleView = new TextView(context);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // Only the subtitle gets a color; the title keeps the theme's default text color.
        subTitleView.setTextColor(Color.GRAY);
        subTitleView.setGravity(Gravity.CENTER);
        addView(subTitleView);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setSubTitle(int resId) {
        subTitleView.setText(resId);
    }
}
