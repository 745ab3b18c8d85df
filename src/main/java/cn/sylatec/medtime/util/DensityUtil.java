/*
 * Converts dp to pixels using the application's display density, rounding positive results to the
 * nearest whole pixel.
 */
package cn.sylatec.medtime.util;

import cn.sylatec.medtime.ApplicationHolder;

/**
 * 像素点等与具体密度相关转换的工具类
 */

public class DensityUtil {

    public static int dp2px(float dpValue) {
        final float scale = ApplicationHolder.getApplication().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5);
    }
}
