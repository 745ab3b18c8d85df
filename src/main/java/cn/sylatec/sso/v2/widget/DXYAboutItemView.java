/*
 * A horizontal row inflated from a layout that shows a label and a clickable link text, both taken
 * from XML attributes. The constructor reads the two attributes and sets each text only when it is
 * non-empty, so the layout's own text stays otherwise. Clicks on the link view go to the single
 * listener registered with setOnLinkClickListener.
 */
package cn.sylatec.sso.v2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.medtime.R;

public class DXYAboutItemView extends LinearLayout {

    private OnLinkClickListener mListener;

    public DXYAboutItemView(Context context) {
        this(context, null);
    }

    public DXYAboutItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DXYAboutItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.sso_custom_view_dxy_about_item, this);

        // Both strings are copied into locals before recycle, because the TypedArray must not be
        // read after it is recycled.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.DXYAboutItemView,
                defStyleAttr, 0);
        String label = a.getString(R.styleable.DXYAboutItemView_dxy_about_item_label);
        String link = a.getString(R.styleable.DXYAboutItemView_dxy_about_item_link);
        a.recycle();

        setOrientation(HORIZONTAL);

        TextView labelView = (TextView) findViewById(R.id.label);
        if (!TextUtils.isEmpty(label)) {
            labelView.setText(label);
        }
        TextView linkView = (TextView) findViewById(R.id.link);
        if (!TextUtils.isEmpty(link)) {
            linkView.setText(link);
        }
        // mListener is read at click time, so a listener set after construction still works; with
        // none set, clicks are ignored.
        linkView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLinkClick();
                }
            }
        });
    }

    public void setOnLinkClickListener(OnLinkClickListener listener) {
        this.mListener = listener;
    }

    public interface OnLinkClickListener {

        void onLinkClick();
    }
}
