/*
 * Compound title view that inflates its layout into itself and shows a single TextView, whose text
 * comes from the headName XML attribute and can be replaced later through setHeadName.
 */
package cn.sylatec.medtime.broadcast.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.medtime.broadcast.R;

/**
 * 课程模块标题
 */
public class CourseModuleHead extends LinearLayout {
    private TextView tvHead;

    public CourseModuleHead(Context context) {
        this(context, null);
    }

    public CourseModuleHead(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseModuleHead(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View mRootView = inflate(context, R.layout.custom_course_module_head, this);
        tvHead = mRootView.findViewById(R.id.tv_head_name);

        // The styled array is recycled right after it is read; a missing headName attribute yields
        // null, which leaves the title empty.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CourseModuleHead);
        tvHead.setText(a.getString(R.styleable.CourseModuleHead_headName));
        a.recycle();
    }

    public void setHeadName(String headName){
        tvHead.setText(headName);
    }
}
