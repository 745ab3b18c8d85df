/*
 * A ViewPager that lets a ViewPager nested inside it take horizontal drags.
 */
package cn.sylatec.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * <p/>
 * 支持嵌套处理的viewpager，用于在viewpager中嵌套使用viewpager
 */

public class NestingViewPager extends ViewPager {

    public NestingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestingViewPager(Context context) {
        super(context);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Reporting that any other ViewPager can scroll stops this pager from intercepting the
        // drag, even at the inner pager's last page.
        if (v != this && v instanceof ViewPager) {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
