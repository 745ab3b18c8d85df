/*
 * Renders a small rounded label whose text and fill color come from an integer news type. The
 * constructor sets the look shared by every type: centered text in colorWhite2, with text size and
 * padding taken from dimension resources. setNewsType then sets the text and, for types 1 through
 * 4, a freshly built rounded background.
 */
package cn.sylatec.medtime.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import cn.sylatec.medtime.R;

public class NewsTagView extends TextView {

    public NewsTagView(Context context) {
        this(context, null);
    }

    public NewsTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setGravity(Gravity.CENTER);
        setTextColor(ContextCompat.getColor(context, R.color.colorWhite2));
        // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being scaled
        // a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimension(R.dimen.text_tag));
        int hTagPadding = (int) getResources().getDimension(R.dimen.tag_padding_horizontal);
        int vTagPadding = (int) getResources().getDimension(R.dimen.tag_padding_vertical);
        setPadding(hTagPadding, vTagPadding, hTagPadding, vTagPadding);

    }

    public void setNewsType(int newsType) {
        // Each call builds a new GradientDrawable, so no background instance is shared between tag
        // views. The corner radius of 30 is in raw pixels, not dp.
        GradientDrawable rDrawable = new GradientDrawable();
        rDrawable.setCornerRadius(30);

        switch (newsType) {
            case 1:
                setText(R.string.tag_news);
                rDrawable.setColor(getResources().getColor(R.color.news_orange));
                setBackgroundDrawable(rDrawable);
                break;
            case 2:
                setText(R.string.tag_hot);
                rDrawable.setColor(getResources().getColor(R.color.news_recommend_red));
                setBackgroundDrawable(rDrawable);
                break;
            case 3:
                setText(R.string.tag_recommend);
                rDrawable.setColor(getResources().getColor(R.color.colorWhite));
                setBackgroundDrawable(rDrawable);
                break;
            case 4:
                setText(R.string.tag_ad);
                rDrawable.setColor(getResources().getColor(R.color.colorWhite));
                setBackgroundDrawable(rDrawable);
                break;
            // Any other type, such as 0, a negative value or 5 and up, clears the text but keeps
            // whatever background an earlier call set.
            default:
                setText("");
                break;
        }
    }

}
