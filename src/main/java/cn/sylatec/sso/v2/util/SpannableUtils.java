package cn.sylatec.sso.v2.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import cn.sylatec.medtime.R;

/**
 * Texts with parts in the account screens' colour (sso_color).
 */
public class SpannableUtils {

    /**
     * text with every occurrence of colorStr coloured. A null text gives an empty one.
     */
    public static SpannableString getColorSpannable(Context context, String text, String colorStr) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(colorStr)) {
            return span;
        }
        int color = ContextCompat.getColor(context, R.color.sso_color);
        for (int i = text.indexOf(colorStr); i >= 0; i = text.indexOf(colorStr, i + colorStr.length())) {
            span.setSpan(new ForegroundColorSpan(color), i, i + colorStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * The string resId formatted with arg, the arg coloured.
     */
    public static SpannableString getSpannableString(Context context, int resId, String arg) {
        return getColorSpannable(context, context.getString(resId, arg), arg);
    }
}
