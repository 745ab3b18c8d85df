/*
 * Inflates a terms-agreement row with an optional checkbox, and takes its label from a styled
 * attribute or from a default string filled with the app name. Taps on the user-agreement and
 * privacy-policy texts open the terms screen, and callers read or watch the checkbox through the
 * two public methods.
 */
package cn.sylatec.sso.v2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.sso.v2.activity.SSODXYServiceTermsActivity;

public class DXYProtocolView extends LinearLayout {
    private AppCompatCheckBox mUserProtocolCheckbox;

    public DXYProtocolView(final Context context) {
        this(context, null);
    }

    public DXYProtocolView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here with defStyle 0. The child views found below exist only
     * after inflate adds them to this layout.
     */
    public DXYProtocolView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.sso_custom_view_user_protocol, this);

        TypedArray array = getContext().obtainStyledAttributes(attrs,
                R.styleable.DXYProtocolView, defStyle, 0);
        String labelText = array
                .getString(R.styleable.DXYProtocolView_dxy_protocol_label_text);
        boolean useCheckbox = array
                .getBoolean(R.styleable.DXYProtocolView_dxy_protocol_use_checkbox, false);

        // Values are copied into locals first because the typed array cannot be read once it is
        // recycled.
        array.recycle();

        mUserProtocolCheckbox = (AppCompatCheckBox) findViewById(R.id.user_protocol_checkbox);
        // When the attribute is absent the checkbox is hidden.
        mUserProtocolCheckbox.setVisibility(useCheckbox ? VISIBLE : GONE);

        if (!TextUtils.isEmpty(labelText)) {
            ((TextView) findViewById(R.id.user_protocol_label_text))
                    .setText(labelText);

        } else {
            //设置默认label
            ((TextView) findViewById(R.id.user_protocol_label_text))
                    .setText(getResources().getString(R.string.sso_dxy_service_login_with_agreement,
                            context.getString(R.string.app_name)));
        }

        TextView userAgreement = (TextView) findViewById(R.id.user_protocol_user_agreement_text);
        TextView privacyPolicy = (TextView) findViewById(R.id.user_protocol_privacy_policy_text);

        userAgreement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SSODXYServiceTermsActivity.start(context);
            }
        });
        privacyPolicy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // This opens the same screen as the user-agreement tap, but with the extra true
                // argument.
                SSODXYServiceTermsActivity.start(context, true);
            }
        });
    }

    public boolean isArgeementProtocol() {
        // Only the checked state is read and visibility is ignored, so a hidden box still reports
        // whatever state it holds.
        return mUserProtocolCheckbox != null && mUserProtocolCheckbox.isChecked();
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        if (mUserProtocolCheckbox != null) {
            // Passing null clears any listener set earlier.
            mUserProtocolCheckbox.setOnCheckedChangeListener(onCheckedChangeListener);
        }
    }
}
