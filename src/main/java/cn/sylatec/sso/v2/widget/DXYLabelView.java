/*
 * A vertical block with a title and a description taken from XML attributes, where one substring
 * of the description can be colored through SpannableUtils.getColorSpannable. The description is
 * kept in the desc field, so setColorText(String) can recolor the same text later.
 * setColorText(int, String) first replaces that text with a string resource. The title and
 * description are set only when non-empty, so the layout's own text stays otherwise.
 */
package cn.sylatec.sso.v2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.sso.v2.util.SpannableUtils;

public class DXYLabelView extends LinearLayout {

    private TextView mDescView;
    /**
     * Holds the description last set by an attribute or a resource, and setColorText(String) reads
     * it. It stays null if neither was given.
     */
    private String desc;

    public DXYLabelView(Context context) {
        this(context, null);
    }

    public DXYLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DXYLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.sso_custom_view_dxy_label, this);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.DXYLabelView,
                defStyleAttr, 0);
        String label = a.getString(R.styleable.DXYLabelView_dxy_label_title);
        desc = a.getString(R.styleable.DXYLabelView_dxy_label_desc);
        String colorStr = a.getString(R.styleable.DXYLabelView_dxy_label_color_string);
        a.recycle();

        setOrientation(LinearLayout.VERTICAL);

        TextView labelView = (TextView) findViewById(R.id.dxy_label_title);
        mDescView = (TextView) findViewById(R.id.dxy_label_desc);
        if (!TextUtils.isEmpty(label)) {
            labelView.setText(label);
        }
        if (!TextUtils.isEmpty(desc)) {
            // Color is applied only when both the description and the color string are non-empty;
            // otherwise the plain description is shown.
            if (!TextUtils.isEmpty(colorStr)) {
                mDescView.setText(SpannableUtils.getColorSpannable(context, desc, colorStr));
            } else {
                mDescView.setText(desc);
            }
        }
    }

    /**
     * 以字符串资源id设置desc，并将其中的colorString变色
     *
     * @param descID desc的String资源id
     * @param colorString 变色字符串
     */
    public void setColorText(int descID, String colorString) {
        // A null colorString returns before desc is replaced, so both the stored text and the
        // shown text stay as they were.
        if (colorString == null)
            return;
        // desc is overwritten first, so a later setColorText(String) recolors this resource text
        // and not the attribute text.
        desc = getContext().getString(descID);
        SpannableString spannableString = SpannableUtils.getColorSpannable(getContext(), desc, colorString);
        mDescView.setText(spannableString);
    }

    /**
     * colorString为变色字符串
     *
     * @param colorString 变色字符串
     */
    public void setColorText(String colorString) {
        if (colorString == null) {
            return;
        }
        // Reuses the stored desc, so the wording stays the same and only the colored part changes.
        SpannableString spannableString = SpannableUtils.getColorSpannable(getContext(), desc, colorString);
        mDescView.setText(spannableString);
    }
}
