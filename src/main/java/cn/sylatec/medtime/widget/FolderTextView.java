/*
 * Toggles between a folded state, limited to foldLine lines with an end ellipsis, and an unfolded
 * state with no line limit, flipping on each tap. applyFold reapplies the current state after
 * every change.
 */
package cn.sylatec.medtime.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * 折叠文本：只显示 foldLine 行，末尾省略；点击后展开全部，再点击折叠。
 */
public class FolderTextView extends AppCompatTextView {

    /**
     * Three lines is the default until setFoldLine changes it.
     */
    private int foldLine = 3;
    private boolean unfolded;

    public FolderTextView(Context context) {
        this(context, null);
    }

    public FolderTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FolderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Called from the constructor so the view starts folded before any text is shown.
        applyFold();
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unfolded = !unfolded;
                applyFold();
            }
        });
    }

    /**
     * 折叠时显示的行数
     */
    public void setFoldLine(int foldLine) {
        this.foldLine = foldLine;
        // The count takes effect at once while folded; while unfolded it is stored and applies on
        // the next fold.
        applyFold();
    }

    private void applyFold() {
        if (unfolded) {
            setMaxLines(Integer.MAX_VALUE);
            setEllipsize(null);
        } else {
            setMaxLines(foldLine);
            setEllipsize(TextUtils.TruncateAt.END);
        }
    }
}
