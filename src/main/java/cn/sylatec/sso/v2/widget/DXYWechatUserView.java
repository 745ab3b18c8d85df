/*
 * A vertical block that shows a WeChat user's avatar and nickname above a description line, whose
 * text may come from a styled attribute. bindBean fills the nickname through a spannable built
 * from a string resource and loads the avatar as a circle with Glide.
 */
package cn.sylatec.sso.v2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.sso.v2.model.WechatUserInfoBean;
import cn.sylatec.sso.v2.util.SpannableUtils;

import com.bumptech.glide.Glide;

public class DXYWechatUserView extends LinearLayout {
    private ImageView avatarView;
    private TextView nicknameView;

    public DXYWechatUserView(final Context context) {
        this(context, null);
    }

    public DXYWechatUserView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DXYWechatUserView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.sso_custom_view_wechat_user, this);

        TypedArray array = getContext().obtainStyledAttributes(attrs,
                R.styleable.DXYWechatUserView, defStyle, 0);

        String wechatDesc = array
                .getString(R.styleable.DXYWechatUserView_wechat_desc);

        array.recycle();

        setOrientation(VERTICAL);

        avatarView = (ImageView) findViewById(R.id.avatar);
        nicknameView = (TextView) findViewById(R.id.nickname);
        TextView descView = (TextView) findViewById(R.id.desc);

        // Without the attribute, the description keeps the text the inflated layout gives it.
        if (!TextUtils.isEmpty(wechatDesc)) {
            descView.setText(wechatDesc);
        }
    }

    /**
     * 绑定用户信息
     */
    public void bindBean(WechatUserInfoBean wechatUserInfo) {
        // A null bean leaves the views unchanged, keeping any data bound earlier.
        if (wechatUserInfo != null) {
            String nickname = wechatUserInfo.nickname;
            SpannableString span = SpannableUtils.getSpannableString(getContext(), R.string.sso_wechat_reg_nickname, nickname);
            nicknameView.setText(span);

            // Glide.with(this) ties the request to this view's host lifecycle, so the load is
            // dropped when that host is destroyed.
            Glide.with(this)
                    .load(wechatUserInfo.headimgurl)
                    .circleCrop()
                    .into(avatarView);
        }
    }
}
