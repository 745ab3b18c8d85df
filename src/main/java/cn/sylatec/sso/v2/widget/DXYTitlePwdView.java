/*
 * A password field that paints a title to the left of the typed text, switches between masked and
 * plain text when its right-hand icon is tapped, and drives an external error tip view. The
 * constructor reads the title's text, color and size, masks input, and registers the view as its
 * own text watcher and focus listener. It then widens the left padding so the title fits. Emptying
 * the field shows the tip and typing hides it. Losing focus runs a supplied validator or the
 * default password check, and sets the activated state to mark a failure.
 */
package cn.sylatec.sso.v2.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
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

public class DXYTitlePwdView extends AppCompatEditText
        implements TextWatcher, View.OnFocusChangeListener {


    private TextView mErrorTipView;


    private String leftText;

    private int leftTextColor;

    private float leftTextSize;

    private Paint mTextPaint;

    public DXYTitlePwdView(Context context) {
        this(context, null);
    }

    public DXYTitlePwdView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public DXYTitlePwdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context
                .obtainStyledAttributes(attrs, R.styleable.DXYTitlePwdView, defStyleAttr, 0);

        leftText = typedArray.getString(R.styleable.DXYTitlePwdView_leftText);
        leftTextColor = typedArray.getColor(R.styleable.DXYTitlePwdView_leftTextColor,
                context.getResources().getColor(R.color.sso_title_text_color));
        // The default is the sp_16 dimension resolved to whole pixels, and the Paint uses this
        // value directly as its text size.
        leftTextSize = typedArray.getFloat(R.styleable.DXYTitlePwdView_leftTextSize,
                context.getResources().getDimensionPixelSize(R.dimen.sp_16));
        typedArray.recycle();

        initEditText();

        // This runs after the attributes are read because the paint takes their color and size,
        // and the padding depends on leftText.
        initPaint();
    }

    protected void initEditText() {
        setTransformationMethod(PasswordTransformationMethod.getInstance());
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addTextChangedListener(this);
        setOnFocusChangeListener(this);
    }

    private void initPaint() {
        mTextPaint = new Paint();
        mTextPaint.setColor(leftTextColor);
        mTextPaint.setTextSize(leftTextSize);
        mTextPaint.setAntiAlias(true);

        if (!TextUtils.isEmpty(leftText)) {
            // Padding is sized from this fixed sample label, not from leftText. For example, a
            // sample 70 px wide plus 10 px of existing left padding gives a left padding of 80.
            float textWidth = mTextPaint.measureText("确认新密码");
            int defaultPadding = getPaddingLeft();
            int left = (int) textWidth + defaultPadding;
            setPadding(left, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
    }

    /**
     * When true, a hidden tip becomes GONE instead of INVISIBLE. Only the two-argument
     * setErrorTipView sets this flag.
     */
    private boolean goneWhenNormal = false;


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Index 2 is the right drawable; without it there is no toggle icon to hit.
            if (getCompoundDrawables()[2] != null) {
                // The tap counts only inside the drawable's area. For example, width 600, total
                // right padding 100 and right padding 20 accept x strictly between 500 and 580.
                boolean isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight())) &&
                        (event.getX() < ((getWidth() - getPaddingRight())));
                if (isInnerWidth) {
                    //控制图片和密码.明文显示或者密文显示
                    setTextPasswordVisibility();
                }
            }
        }
        // The superclass still handles every event, including the toggle tap, so cursor placement
        // and focus keep working.
        return super.onTouchEvent(event);
    }

    //控制图片和密码.明文显示或者密文显示
    private void setTextPasswordVisibility() {
        //判断是不是密文
        if (getTransformationMethod() instanceof PasswordTransformationMethod) {
            //变成明文
            setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sso_pw_open, 0);
        } else {
            //变成密文
            setTransformationMethod(PasswordTransformationMethod.getInstance());
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sso_pw_close, 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // This runs on every edit: an emptied field shows the tip at once, while any non-empty
        // text hides it without checking format.
        if (TextUtils.isEmpty(charSequence)) {
            showErrorTipView(true);
        } else {
            showErrorTipView(false);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }


    public void setErrorTipView(TextView errorTipView) {
        this.mErrorTipView = errorTipView;
    }

    public void setErrorTipView(TextView errorTipView, boolean goneWhenNormal) {
        this.goneWhenNormal = goneWhenNormal;
        this.mErrorTipView = errorTipView;
    }

    public void setLeftText(String leftText) {
        if (!TextUtils.isEmpty(leftText)) {
            // Empty input is ignored, so the title cannot be cleared here. The left padding keeps
            // its constructor value.
            this.leftText = leftText;
            invalidate();
        }
    }


    private ValidPwdCallback mValidPwdCallback;

    //设置 验证的回调
    public void setValidPwdCallback(ValidPwdCallback validPwdCallback) {
        this.mValidPwdCallback = validPwdCallback;
    }

    //失去焦点时，检查是否有效
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // A set callback fully replaces the InputValidator check. Activated is true exactly when
        // the password fails, so state-based drawables can style it.
        if (!hasFocus) {
            String pwd = getPassword();
            if (mValidPwdCallback != null) {
                boolean isValid = mValidPwdCallback.validate(pwd);
                showErrorTipView(!isValid);
                setActivated(!mValidPwdCallback.validate(pwd));
            } else {
                boolean isValid = InputValidator.isValidPassword(pwd);
                showErrorTipView(!isValid);
                setActivated(!InputValidator.isValidPassword(pwd));
            }
        }
    }

    /**
     * This forces the error look. The next edit or focus loss recomputes the tip, but activated
     * changes again only on focus loss.
     */
    public void showError() {
        showErrorTipView(true);
        setActivated(true);
    }

    private void showErrorTipView(boolean isShow) {
        if (mErrorTipView != null) {
            if (isShow) {
                mErrorTipView.setVisibility(VISIBLE);
                // The message is formatted with leftText, so it names the field's title.
                mErrorTipView.setText(getContext()
                        .getString(R.string.sso_account_error_input, leftText));
            } else {
                // INVISIBLE keeps the tip's space in the layout; goneWhenNormal makes it collapse instead.
                mErrorTipView.setVisibility(goneWhenNormal ? GONE : INVISIBLE);
            }
        }
    }

    public String getPassword() {
        // Surrounding spaces are trimmed, so a password of only spaces reaches validators as
        // empty.
        return getText().toString().trim();
    }

    //设置密码明文显示
    public void setPasswordOpen() {
        // This toggles rather than forces: calling it on an already plain field masks it again.
        setTextPasswordVisibility();
    }

    //密码验证的回调
    public interface ValidPwdCallback {
        boolean validate(String pwd);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!TextUtils.isEmpty(leftText)) {
            // The title is drawn at x 0 on the baseline, inside the reserved left padding, after
            // the normal text.
            canvas.drawText(leftText, 0, getBaseline(), mTextPaint);
        }
    }


}
