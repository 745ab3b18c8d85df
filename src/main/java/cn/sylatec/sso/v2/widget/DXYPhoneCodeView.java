/*
 * A verification code input with a send button and a 60-second resend countdown. Button clicks go
 * to the listener set with setOnButtonClickListener. The caller then calls startCounting, which
 * disables the button and runs a CodeCountDownTimer; the timer writes the remaining seconds on the
 * button each tick and calls codeEnabled at the end. While counting, isCounting makes
 * setCodeButtonEnabled do nothing, so outside input checks cannot re-enable the button early. When
 * focus leaves, InputValidator.isValidPhoneCode checks the trimmed code and drives the optional
 * error tip.
 */
package cn.sylatec.sso.v2.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.sso.v2.util.InputValidator;

public class DXYPhoneCodeView extends FrameLayout {

    private TextView mButtonView;
    private TextView mErrorTipView;
    private View.OnClickListener mListener;
    private CodeCountDownTimer counter;
    private boolean goneWhenNormal = false;
    /**
     * True from startCounting until codeEnabled runs, whether from the timer finishing,
     * stopCounting or detach.
     */
    private boolean isCounting = false;

    private EditText mCodeView;

    public DXYPhoneCodeView(Context context) {
        this(context, null);
    }

    public DXYPhoneCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DXYPhoneCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.sso_custom_view_phone_code, this);

        mCodeView = (EditText) findViewById(R.id.custom_code);
        mButtonView = (TextView) findViewById(R.id.custom_code_btn);
        // Clicking only forwards to mListener; no countdown starts here until the caller calls
        // startCounting.
        mButtonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(v);
                }
            }
        });
        mCodeView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    boolean valid = InputValidator.isValidPhoneCode(getPhoneCode());
                    showErrorTipView(!valid);
                    mCodeView.setActivated(!valid);
                }
            }
        });
    }

    /**
     * 设置验证码输入框的编辑动作监听
     *
     * @param editorActionListener 编辑动作监听
     */
    public void setOnEditorActionListener(TextView.OnEditorActionListener editorActionListener) {
        mCodeView.setOnEditorActionListener(editorActionListener);
    }

    public void showError() {
        showErrorTipView(true);
        mCodeView.setActivated(true);
    }

    /**
     * Shows a custom message instead of the default one; it stays until focus leaves with a valid
     * code.
     */
    public void showError(String errorStr) {
        showErrorTipView(true, errorStr);
        mCodeView.setActivated(true);
    }

    private void showErrorTipView(boolean show) {
        showErrorTipView(show, getResources().getString(R.string.sso_tip_error_code));
    }


    private void showErrorTipView(boolean show, String errorStr) {
        if (mErrorTipView != null) {
            if (show) {
                mErrorTipView.setVisibility(View.VISIBLE);
                mErrorTipView.setText(errorStr);
            } else {
                // GONE frees the tip's space and INVISIBLE keeps it, as chosen through
                // setErrorTipView.
                mErrorTipView.setVisibility(goneWhenNormal ? View.GONE : View.INVISIBLE);
            }
        }
    }

    public void setErrorTipView(TextView tv) {
        this.mErrorTipView = tv;
    }

    public void setErrorTipView(TextView tv,boolean goneWhenNormal) {
       mErrorTipView = tv;
        this.goneWhenNormal = goneWhenNormal;
    }

    public void setOnButtonClickListener(OnClickListener listener) {
        this.mListener = listener;
    }

    public String getPhoneCode() {
        return mCodeView.getText().toString().trim();
    }

    public void setCodeButtonEnabled(boolean enabled) {
        // Calls made during a countdown are dropped, and codeEnabled always re-enables the button
        // at the end whatever value was asked for meanwhile.
        if (!isCounting)
            mButtonView.setEnabled(enabled);
    }

    public void startCounting() {
        isCounting = true;
        mButtonView.setEnabled(false);
        // 60000 ms in total with a tick every 1000 ms.
        counter = new CodeCountDownTimer(60000, 1000);
        counter.start();
    }

    public void stopCounting() {
         // codeEnabled runs even when no timer exists, so the button always comes back enabled
         // with the retry label.
         if (counter!=null)
                counter.cancel();
             codeEnabled();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The timer is cancelled so its callbacks stop after the view leaves the window; the
        // button is reset only if a countdown was running.
        if (counter!=null)
        counter.cancel();
        if (isCounting)
            codeEnabled();
    }

    private class CodeCountDownTimer extends CountDownTimer {

        CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the remaining time. Example: 59500 ms shows 59.
            mButtonView.setText(getContext().getString(R.string.sso_retry_after_seconds,
                    millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
          codeEnabled();
        }
    }

    private void codeEnabled() {
        mButtonView.setEnabled(true);
        isCounting = false;
        // The retry label replaces the countdown text, and isCounting is cleared, so
        // setCodeButtonEnabled works again.
        mButtonView.setText(getContext().getString(R.string.sso_retry_code));
    }
}
