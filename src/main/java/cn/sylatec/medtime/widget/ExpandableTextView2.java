/*
 * Shows text cut to a set number of lines with a tappable expand label, and switches to the full
 * text with a collapse label. setContent sets the text and calls makeTextViewResizable, which
 * waits for one layout pass to measure lines, rewrites the text and has
 * addClickablePartTextViewResizable put a colored clickable span over the label. The untrimmed
 * text is kept in the view's tag; each tap restores it and schedules the opposite form.
 */
package cn.sylatec.medtime.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import cn.sylatec.medtime.R;

public class ExpandableTextView2 extends AppCompatTextView {

    /**
     * Line limit for the cut form; zero or less makes the layout callback return without changing
     * the text.
     */
    private int maxLine = 3;
    private String expandText = "展开全部";
    private String collapseText = "收起";

    public ExpandableTextView2(Context context) {
        this(context, null);
    }

    public ExpandableTextView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableTextView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.ExpandableTextView2, defStyleAttr, 0);

        // styleable indices: 0 collapse text, 1 expand text, 2 max lines
        maxLine = a.getInteger(2, maxLine);
        // A missing or empty attribute keeps the default label.
        String expandText = a.getString(1);
        if (!TextUtils.isEmpty(expandText)) {
            this.expandText = expandText;
        }
        String collapseText = a.getString(0);
        if (!TextUtils.isEmpty(collapseText)) {
            this.collapseText = collapseText;
        }
        // Recycled only after all three values are read, since the array can't be used afterwards.
        a.recycle();
    }

    /**
     * Shows the text cut to maxLine lines with the expand label (the whole text when it fits);
     * the label toggles between the cut and the full form.
     */
    public void setContent(String content) {
        setText(content);
        makeTextViewResizable(true);
    }

    /**
     * When expanded is true the text is cut and ends with the expand label; when false the full
     * text ends with the collapse label. The current text is saved in the tag first so a later tap
     * can restore it.
     */
    private void makeTextViewResizable(final boolean expanded) {
        setTag(getText());
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first because the setText calls below cause another layout, which would
                // otherwise rerun this callback.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (maxLine <= 0) {
                    return;
                }
                String text = getText().toString();
                if (expanded) {
                    if (getLineCount() > maxLine) {
                        int lineEndIndex = getLayout().getLineEnd(maxLine - 1);
                        // With the four-character default label and line maxLine-1 ending at 100,
                        // characters 0 to 95 are kept, then a space and the label, giving 100
                        // characters. Math.max keeps the end from going negative when that line
                        // ends before the label's length plus one.
                        text = getText().subSequence(0, Math.max(0, lineEndIndex - expandText.length() - 1)) + " " + expandText;
                    }
                } else {
                    // End of the last layout line, so the whole text is kept before the collapse
                    // label.
                    int lineEndIndex = getLayout().getLineEnd(getLayout().getLineCount() - 1);
                    text = getText().subSequence(0, lineEndIndex) + " " + collapseText;
                }
                setText(text);
                // Without a link movement method the clickable span would not get taps.
                setMovementMethod(LinkMovementMethod.getInstance());
                setText(addClickablePartTextViewResizable(expanded), BufferType.SPANNABLE);

            }
        });

    }

    private SpannableStringBuilder addClickablePartTextViewResizable(final boolean expanded) {
        Spanned strSpanned = new SpannedString(getText());
        String label;
        if (expanded) {
            label = expandText;
        } else {
            label = collapseText;
        }
        String plainText = strSpanned.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);
        int color = ContextCompat.getColor(getContext(), R.color.medtime_primary);
        // If the text fit within maxLine, no label was added, so no span is added. The span covers
        // the last match of the label, which is the appended one.
        if (plainText.contains(label)) {
            ssb.setSpan(new ClickableColorSpan(color) {
                        @Override
                        public void onClick(View widget) {
                            // Restores the untrimmed text from the tag, then lays out again in the
                            // opposite form.
                            setLayoutParams(getLayoutParams());
                            setText(getTag().toString(), BufferType.SPANNABLE);
                            invalidate();
                            if (expanded) {
                                makeTextViewResizable(false);
                            } else {
                                makeTextViewResizable(true);
                            }
                        }
                    }, plainText.lastIndexOf(label), plainText.lastIndexOf(label) + label.length(),
                    0);
        }
        return ssb;
    }

    /**
     * Draws the label in the given color without an underline; its own onClick does nothing, so
     * the click action comes from an override.
     */
    private static class ClickableColorSpan extends ClickableSpan {

        private int color;

        public ClickableColorSpan(int color) {
            this.color = color;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setColor(color);
        }

        @Override
        public void onClick(View widget) {
        }
    }

}
