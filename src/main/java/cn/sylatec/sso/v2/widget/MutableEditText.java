package cn.sylatec.sso.v2.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Edit text whose right drawable can be tapped (the password eye): the tap goes to the
 * DrawableClickListener. initWatcher is the hook that subclasses call from their constructors to
 * add their watcher; its text changes are forwarded to textChangedListener when one is set.
 */
public class MutableEditText extends AppCompatEditText {

    public interface DrawableClickListener {
        void onDrawableClick();
    }

    protected TextWatcher textChangedListener;
    private DrawableClickListener drawableClickListener;

    public MutableEditText(Context context) {
        super(context);
    }

    public MutableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MutableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void initWatcher() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textChangedListener != null) {
                    textChangedListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.drawableClickListener = listener;
    }

    /**
     * A lift inside the right drawable's strip (its width plus twice the drawable padding) is a
     * tap on it; the event then becomes a cancel so that the field does not also take it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Drawable right = getCompoundDrawables()[2];
            if (right != null) {
                int x = (int) event.getX();
                int end = getWidth() - getPaddingRight();
                if (x < end && x > end - (right.getBounds().width() + getCompoundDrawablePadding() * 2)) {
                    if (drawableClickListener != null) {
                        drawableClickListener.onDrawableClick();
                    }
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
