/*
 * Shows a left and a right button along the bottom, each labelled from its own XML attribute. Both
 * clicks go to one shared listener set through setOnButtonClickListener. Until a listener is set,
 * taps are ignored.
 */
package cn.sylatec.medtime.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylatec.medtime.R;

/**
 * 底部双按钮
 */
public class BottomButtonView extends RelativeLayout {

    /**
     * Single receiver for both buttons; read at click time, so it can be set or replaced after
     * construction.
     */
    private OnButtonClickListener listener;

    public BottomButtonView(Context context) {
        this(context, null);
    }

    public BottomButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.custom_view_bottom_button, this);

        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.BottomButtonView, defStyleAttr, 0);
        String leftText = a.getString(R.styleable.BottomButtonView_bbvLeftText);
        String rightText = a.getString(R.styleable.BottomButtonView_bbvRightText);

        a.recycle();
        //左侧按钮
        TextView btnLeft = (TextView) findViewById(R.id.btn_left);
        btnLeft.setText(leftText);

        //右侧按钮
        TextView btnRight = (TextView) findViewById(R.id.btn_right);
        btnRight.setText(rightText);
        // Each button forwards to its own callback, left to onLeftClick and right to onRightClick.
        btnLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onLeftClick();
                }
            }
        });

        btnRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onRightClick();
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null makes both buttons do nothing.
     */
    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public interface OnButtonClickListener {
        void onLeftClick();

        void onRightClick();
    }
}
