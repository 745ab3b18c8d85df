/* Stand-in for ExpandableTextView (com.ctetin:expandabletextviewlibrary), which no registry serves:
 * a text cut to a few lines with a "展开" link that expands it (and "收起" to contract it again). */
package com.ctetin.expandabletextviewlibrary;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ctetin.expandabletextviewlibrary.app.StatusType;
import com.ctetin.expandabletextviewlibrary.model.ExpandableStatusFix;

/**
 * Cuts text longer than four lines so that its last line ends in an ellipsis and a 展开 link, and
 * adds 收起 after the full text once it is expanded. The state is kept in the bound item, so
 * recycled rows keep it. Before the view has a width the text shows uncut, and a width change
 * renders again after layout.
 */
public class ExpandableTextView extends TextView {

    public interface OnExpandOrContractClickListener {
        void onClick(StatusType type);
    }

    private static final int MAX_LINES = 4;
    private static final String ELLIPSIS = "…";
    private static final String EXPAND_TEXT = "展开";
    private static final String CONTRACT_TEXT = "收起";

    private String content = "";
    private String endExpandContent;
    private int endExpandTextColor = 0xFF999999;
    private int linkColor = Color.parseColor("#FF6FA9E8");
    private ExpandableStatusFix model;
    private StatusType status = StatusType.STATUS_CONTRACT;
    private OnExpandOrContractClickListener listener;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    /** Keeps the expand state in the item, so a recycled view shows the item's own state. */
    public void bind(ExpandableStatusFix model) {
        this.model = model;
        StatusType saved = model == null ? null : model.getStatus();
        status = saved == null ? StatusType.STATUS_CONTRACT : saved;
    }

    public void setContent(String content) {
        this.content = content == null ? "" : content;
        render();
    }

    /** Extra text shown after the content, in the end colour. */
    public void setEndExpendContent(String endExpandContent) {
        this.endExpandContent = endExpandContent;
        render();
    }

    public void setEndExpandTextColor(int color) {
        this.endExpandTextColor = color;
        render();
    }

    public void setExpandOrContractClickListener(OnExpandOrContractClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            post(new Runnable() {
                @Override
                public void run() {
                    render();
                }
            });
        }
    }

    private void render() {
        SpannableStringBuilder full = new SpannableStringBuilder(content);
        if (endExpandContent != null && endExpandContent.length() > 0) {
            int start = full.length();
            full.append(endExpandContent);
            full.setSpan(new ForegroundColorSpan(endExpandTextColor), start, full.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            setText(full);
            return;
        }
        Layout layout = makeLayout(full, width);
        if (layout.getLineCount() <= MAX_LINES) {
            setText(full);
            return;
        }
        if (status == StatusType.STATUS_EXPAND) {
            full.append(" ");
            appendLink(full, CONTRACT_TEXT, StatusType.STATUS_CONTRACT);
            setText(full);
            return;
        }
        // Cuts the text so that the ellipsis and the link still fit on the last line.
        int end = layout.getLineEnd(MAX_LINES - 1);
        SpannableStringBuilder cut;
        do {
            end--;
            cut = new SpannableStringBuilder(full.subSequence(0, Math.max(end, 0)));
            cut.append(ELLIPSIS).append(" ").append(EXPAND_TEXT);
        } while (end > 0 && makeLayout(cut, width).getLineCount() > MAX_LINES);
        cut.delete(cut.length() - EXPAND_TEXT.length(), cut.length());
        appendLink(cut, EXPAND_TEXT, StatusType.STATUS_EXPAND);
        setText(cut);
    }

    private Layout makeLayout(CharSequence text, int width) {
        TextPaint paint = getPaint();
        return new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }

    private void appendLink(SpannableStringBuilder builder, String label, final StatusType target) {
        int start = builder.length();
        builder.append(label);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                status = target;
                if (model != null) {
                    model.setStatus(target);
                }
                render();
                if (listener != null) {
                    listener.onClick(target);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(linkColor);
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
