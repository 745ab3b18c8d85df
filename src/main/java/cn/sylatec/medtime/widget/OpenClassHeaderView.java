/*
 * Builds a vertical header holding an icon, a title and an optional subtitle, first from XML
 * attributes and later from data. The constructor inflates the layout and reads the icon, texts,
 * title size, title top margin and a layout mode from the styleable array, then applies them. Both
 * public setters route through updateViews. updateViews overwrites only non-empty values and loads
 * a remote icon as a circle through Glide while the hosting activity is still alive.
 */
package cn.sylatec.medtime.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.util.CircleTransformation;

import com.bumptech.glide.Glide;

public class OpenClassHeaderView extends LinearLayout {

    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;

    /**
     * The defaults are 12 sp and 9 dp. The constructor converts them to pixels before they serve
     * as fallbacks for the XML attributes.
     */
    private int titleSize = 12;
    private int titleTopMargin = 9;

    public OpenClassHeaderView(Context context) {
        this(context, null);
    }

    public OpenClassHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OpenClassHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_open_class_head, this);
        setOrientation(VERTICAL);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // At density 2.0 and font scale 1.0, 12 sp becomes 24 px and 9 dp becomes 18 px; the int
        // cast drops any fraction.
        titleSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, titleSize, metrics);
        titleTopMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, titleTopMargin, metrics);

        // Attributes are read by index within the styleable array: 0 icon, 1 title, 2 title size,
        // 3 top margin, 4 subtitle, 5 layout mode.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OpenClassHeaderView);
        Drawable sectionIcon = a.getDrawable(0);
        String sectionTitle = a.getString(1);
        String sectionSubtitle = a.getString(4);
        titleSize = a.getDimensionPixelSize( 2, titleSize);
        titleTopMargin = a.getDimensionPixelSize( 3, titleTopMargin);
        // Only layout mode 1 shows the subtitle. The default 0 (used when the attribute is absent)
        // and every other value hide it.
        int layout = a.getInt(5, 0);
        a.recycle();
        iconView = (ImageView) findViewById(R.id.section_icon);
        titleView = (TextView) findViewById(R.id.section_title);
        subtitleView = (TextView) findViewById(R.id.section_subtitle);
        iconView.setImageDrawable(sectionIcon);
        titleView.setText(sectionTitle);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

        // The cast relies on the title's parent in the inflated layout producing LinearLayout
        // params. Calling setLayoutParams again makes the new top margin take effect in the next
        // layout pass.
        LayoutParams params = (LayoutParams) titleView.getLayoutParams();
        params.setMargins(0, titleTopMargin, 0, 0);
        titleView.setLayoutParams(params);

        if (layout == 1) {
            subtitleView.setText(sectionSubtitle);
            subtitleView.setVisibility(VISIBLE);
        } else {
            subtitleView.setVisibility(GONE);
        }

    }

    /**
     * Returns true unless the context is an Activity that is already destroyed on API 17+, where
     * isDestroyed exists. Non-Activity contexts and older releases always pass. This keeps
     * Glide.with from being handed a destroyed activity.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean isActivityValid() {
        return !(getContext() instanceof Activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                || !((Activity) getContext()).isDestroyed();
    }

    /**
     * Null or empty arguments leave the current title, subtitle or icon untouched, so callers can
     * update single fields.
     */
    private void updateViews(String title, String subtitle, String imageUrl) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(subtitle)) {
            subtitleView.setText(subtitle);
        }
        // The placeholder shows while loading and the same drawable shows on failure. The result
        // is cropped by CircleTransformation and cross-faded in.
        if (!TextUtils.isEmpty(imageUrl) && isActivityValid()) {
            Glide.with(getContext()).load(imageUrl)
                    .placeholder(R.drawable.default_subscribe_date_time)
                    .error(R.drawable.default_subscribe_date_time)
                    .transform(new CircleTransformation(getContext()))
                    .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                    .into(iconView);
        }
    }

    /**
     * Passes a null subtitle, which updateViews skips, so the existing subtitle text stays.
     */
    public void setTitleAndImage(String title, String imageUrl) {
        updateViews(title, null, imageUrl);
    }

    public void setData(String title, String subtitle, String imageUrl) {
        updateViews(title, subtitle, imageUrl);
    }

}
