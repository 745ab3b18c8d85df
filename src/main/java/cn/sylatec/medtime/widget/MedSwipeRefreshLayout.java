/*
 * Swipe-to-refresh layout that gives the refresh spinner the app's primary color in every
 * instance, whether it is built in code or from XML.
 */
package cn.sylatec.medtime.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;


import cn.sylatec.medtime.R;
/**
 * description：
 * 完善功能
 * 1. 统一颜色
 */
public class MedSwipeRefreshLayout extends SwipeRefreshLayout {

    public MedSwipeRefreshLayout(Context context) {
        // Delegates with null attributes so that both constructors run init.
        this(context, null);
    }

    public MedSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        setColorSchemeResources(
            R.color.medtime_primary);
    }
}
