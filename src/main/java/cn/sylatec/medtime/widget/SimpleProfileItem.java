/*
 * Profile list row that combines an optional icon, a title, a subtitle and a description,
 * configured from XML attributes. The constructor first reads the attributes into fields and then
 * inflates the layout and applies them, so initAttr must run before initViews. After construction,
 * setSubTitle and setDescStr update the text, and the getters expose inner views for further
 * styling.
 */
package cn.sylatec.medtime.widget;

import cn.sylatec.medtime.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;


import com.sina.weibo.sdk.utils.ResourceManager;

/**
 * 类功能:个人中心资料列表统一属性组件
 */
public class SimpleProfileItem extends RelativeLayout {

    private int mTitleSize;
    private int mTitleColor;
    private String mSubTitle;
    private String mTitle;
    private Drawable mIconDrawable;
    private ImageView ivItemIcon;
    private TextView mTitleTV;
    private TextView mSubTitleTV;
    private TextView mDescTv;

    public SimpleProfileItem(Context context) {
        this(context, null);
    }

    public SimpleProfileItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleProfileItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(attrs);
        initViews();
    }

    private void initAttr(AttributeSet attrs) {

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
            R.styleable.ProfileItem, 0, 0);
        mIconDrawable = typedArray.getDrawable(R.styleable.ProfileItem_iconRes);
        mTitle = typedArray.getString(R.styleable.ProfileItem_profile_title);
        mSubTitle = typedArray.getString(R.styleable.ProfileItem_sub_titile);
        // The size defaults to 17 when the attribute is unset; it is later passed to
        // setTextSize(float), which treats it as sp.
        mTitleSize = typedArray.getInteger(R.styleable.ProfileItem_profile_title_size, 17);
        // When the attribute is absent, the color falls back to the medtime_title resource.
        mTitleColor = typedArray.getColor(R.styleable.ProfileItem_profile_title_color,
            getResources().getColor(R.color.medtime_title));
        typedArray.recycle();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_simple_profile_item, this);
        // Padding is 15dp left and right and 13dp top and bottom, converted to pixels for this
        // device; it replaces any padding set in XML.
        int profileItemHorizentalPadding = ResourceManager.dp2px(getContext(), 15);
        int profileItemVertilPadding = ResourceManager.dp2px(getContext(), 13);
        setPadding(profileItemHorizentalPadding, profileItemVertilPadding, profileItemHorizentalPadding,
            profileItemVertilPadding);
        ivItemIcon = (ImageView) findViewById(R.id.profile_item_icon_iv);
        mTitleTV = (TextView) findViewById(R.id.profile_item_title_tv);
        mSubTitleTV = (TextView) findViewById(R.id.profile_item_sub_title_tv);
        mDescTv = (TextView) findViewById(R.id.profile_item_desc_tv);
        if (mIconDrawable != null) {
            ivItemIcon.setImageDrawable(mIconDrawable);
        } else {
            // With no icon attribute, the image view is removed from the layout rather than left
            // empty.
            ivItemIcon.setVisibility(GONE);
        }
        mTitleTV.setTextColor(mTitleColor);
        mTitleTV.setTextSize(mTitleSize);
        mTitleTV.setText(mTitle);
        // An empty or missing subtitle keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(mSubTitle)) {
            mSubTitleTV.setText(mSubTitle);
        }
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    /**
     * Unlike construction, this sets the text even when it is empty, so passing null or an empty
     * string clears the subtitle.
     */
    public void setSubTitle(String subTitle) {
        this.mSubTitle = subTitle;
        mSubTitleTV.setText(subTitle);
    }

    public ImageView getIvItemIcon() {
        return ivItemIcon;
    }

    /**
     * Replaces only the stored reference; the view shown in the layout stays the same, and later
     * getIvItemIcon calls return the new object.
     */
    public void setIvItemIcon(ImageView ivItemIcon) {
        this.ivItemIcon = ivItemIcon;
    }

    public TextView getmTitleTV() {
        return mTitleTV;
    }

    public void setmTitleTV(TextView mTitleTV) {
        this.mTitleTV = mTitleTV;
    }

    /**
     * Setting a description also makes its text view visible, and nothing here hides it again.
     */
    public void setDescStr(String desc) {
        mDescTv.setText(desc);
        mDescTv.setVisibility(VISIBLE);
    }
}
