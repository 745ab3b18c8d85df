/* Stand-in for Android-PickerView (com.contrarywind:Android-PickerView 4.x), which no registry serves:
 * shows the picker at the bottom of the screen, with 取消/确定 or the app's own layout. */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the picker's view and puts it in a Dialog at the bottom of the screen. The view is either
 * the app's layout, with its WheelViews found anywhere in it (or appended if there are none), or a
 * default bar with 取消/确定 over a row of wheels. Subclasses call initViews once from their
 * constructor, so show() and dismiss() do nothing before then. 确定 calls returnData and then closes
 * the dialog.
 */
public abstract class BasePickerView {
    protected final PickerOptions mPickerOptions;
    private Dialog dialog;

    protected BasePickerView(PickerOptions options) {
        this.mPickerOptions = options;
    }

    /** Builds the picker's view and returns its wheels, wheelCount of them in the own layout. */
    protected List<WheelView> initViews(int wheelCount) {
        Context context = mPickerOptions.context;
        List<WheelView> wheels = new ArrayList<>();
        View root;
        if (mPickerOptions.layoutRes != 0) {
            FrameLayout container = new FrameLayout(context);
            root = LayoutInflater.from(context).inflate(mPickerOptions.layoutRes, container, false);
            collectWheels(root, wheels);
            if (wheels.isEmpty() && root instanceof ViewGroup) {
                for (int i = 0; i < wheelCount; i++) {
                    WheelView wheel = new WheelView(context);
                    ((ViewGroup) root).addView(wheel, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    wheels.add(wheel);
                }
            }
            for (WheelView wheel : wheels) {
                style(wheel);
            }
            if (mPickerOptions.customListener != null) {
                mPickerOptions.customListener.customLayout(root);
            }
        } else {
            root = defaultLayout(context, wheelCount, wheels);
        }
        root.setBackgroundColor(Color.WHITE);
        // The picker always opens in a Dialog without animation, where the library by default adds
        // it to the activity's window with a slide-up animation.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return wheels;
    }

    private View defaultLayout(Context context, int wheelCount, List<WheelView> wheels) {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (15 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0xFFF5F5F5);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setPadding(padding, padding / 2, padding, padding / 2);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView submit = new TextView(context);
        submit.setText("确定");
        submit.setPadding(padding, padding / 2, padding, padding / 2);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData();
                dismiss();
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < wheelCount; i++) {
            WheelView wheel = new WheelView(context);
            style(wheel);
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            wheels.add(wheel);
        }
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private void style(WheelView wheel) {
        wheel.setTextColorCenter(mPickerOptions.textColorCenter);
        wheel.setDividerColor(mPickerOptions.dividerColor);
        wheel.setTextSize(mPickerOptions.textSizeContent);
        wheel.setLineSpacingMultiplier(mPickerOptions.lineSpacingMultiplier);
    }

    private static void collectWheels(View view, List<WheelView> out) {
        if (view instanceof WheelView) {
            out.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectWheels(group.getChildAt(i), out);
            }
        }
    }

    /** Reports the rows now chosen to the select listener. */
    public abstract void returnData();

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
