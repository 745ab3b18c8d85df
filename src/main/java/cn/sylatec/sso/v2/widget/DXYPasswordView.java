/*
 * An edit text for passwords that starts masked and switches between masked and plain display when
 * the user taps the right compound drawable, swapping the right icon to match. While typing, an
 * external error tip shows only when the field is empty. When focus leaves,
 * InputValidator.isValidPassword checks the trimmed text and drives both the tip and the activated
 * state. The two-argument setErrorTipView chooses whether the hidden tip gives up its layout
 * space.
 */
package cn.sylatec.sso.v2.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.sso.v2.util.InputValidator;

public class DXYPasswordView extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {

    private TextView mErrorTipView;

    /**
     * When true, a hidden tip uses GONE and frees its space; when false, it uses INVISIBLE and
     * keeps it.
     */
    private boolean goneWhenNormal = false;

    public DXYPasswordView(Context context) {
        this(context, null);
    }

    public DXYPasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public DXYPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initEditText();
    }

    protected void initEditText() {
        // The text starts masked; setTextPasswordVisibility decides the current state from the
        // transformation method, not from the input type.
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        this.setTransformationMethod(PasswordTransformationMethod.getInstance());
        addTextChangedListener(this);
        setOnFocusChangeListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Index 2 of the compound drawables is the right one (left, top, right, bottom);
            // without it, taps never switch visibility.
            Drawable drawableRight = getCompoundDrawables()[2];
            if (drawableRight != null) {
                // The tap must fall between the start of the right padding area, which holds the
                // drawable, and the inner right padding. Example: width 600, total right padding
                // 80, right padding 20 gives x between 520 and 580.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    this.setTextPasswordVisibility();
                }
            }
        }
        // The event is still passed on, so normal focus and cursor handling runs after the switch.
        return super.onTouchEvent(event);
    }
    private void setTextPasswordVisibility() {
        // Masked becomes plain with the open icon, and anything else becomes masked with the close
        // icon; the left drawable is set to sso_pw in both cases.
        if (getTransformationMethod() instanceof PasswordTransformationMethod) {
            this.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sso_pw, 0,
                    R.drawable.sso_pw_open, 0);
        } else {
            this.setTransformationMethod(PasswordTransformationMethod.getInstance());
            this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sso_pw, 0,
                    R.drawable.sso_pw_close, 0);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        showErrorTipView(TextUtils.isEmpty(s));
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }



    public void setErrorTipView(TextView tv) {
        this.mErrorTipView = tv;
    }

    public void setErrorTipView(TextView tv,boolean goneWhenNormal) {
        this.goneWhenNormal = goneWhenNormal;
        this.mErrorTipView = tv;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            String password = getPassword();
            // The tip and the activated state both follow the same validator result, so they
            // always agree after focus leaves.
            showErrorTipView(!InputValidator.isValidPassword(password));
            setActivated(!InputValidator.isValidPassword(password));
        }
    }

    public void showError() {
        showErrorTipView(true);
        setActivated(true);
    }

    private void showErrorTipView(boolean show) {
        if (mErrorTipView != null) {
            if (show) {
                mErrorTipView.setVisibility(View.VISIBLE);
                mErrorTipView.setText(R.string.sso_msg_error_pwd);
            } else {
                mErrorTipView.setVisibility(goneWhenNormal ? View.GONE : View.INVISIBLE);
            }
        }
    }

    public String getPassword() {
        // Trimmed, so leading and trailing spaces are never part of the returned password or of
        // the validation.
        return getText().toString().trim();
    }

    public void setPasswordOpen() {
        // This switches the current state rather than forcing plain text, so calling it twice
        // masks the text again.
        this.setTextPasswordVisibility();
    }
}
