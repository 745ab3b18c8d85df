/*
 * An email field that suggests address suffixes and can report taps on its right-hand drawable.
 * Only the text from the first '@' onward drives filtering. Choosing a suggestion keeps what was
 * typed before that '@' and appends the suggestion. The suffix list can be swapped at runtime,
 * which rebuilds the adapter.
 */
package cn.sylatec.sso.v2.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

import cn.sylatec.medtime.R;
import cn.sylatec.sso.v2.widget.MutableEditText.DrawableClickListener;

/**
 * 邮箱后缀的自动补全
 */
public class EmailAutoCompleteTextView extends AutoCompleteTextView {
    private String[] domainSuffixes = new String[]{"@qq.com", "@163.com", "@126.com", "@sina.com",
            "@hotmail.com", "@gmail.com", "@souhu.com", "@yeah.net", "@vip.qq.com", "@139.com"};

    /**
     * When set, the list is dismissed while no '@' has been typed, and once '@' is present
     * filtering runs as usual.
     */
    private boolean suppressDropDown;
    private DrawableClickListener clickListener;

    public EmailAutoCompleteTextView(Context context) {
        super(context);
        setupAdapter(context);
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupAdapter(context);
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupAdapter(context);
    }

    private void setupAdapter(Context context) {
        EmailSuffixAdapter adapter = new EmailSuffixAdapter(this, context, R.layout.sso_custom_view_autocomplete_item, domainSuffixes);
        setAdapter(adapter);
    }

    public void disableSuggestions() {
        suppressDropDown = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                Drawable closeDrawable = getCompoundDrawables()[2];
                // The hit area ends at the right padding and extends left by the drawable width
                // plus twice the drawable padding. For example, width 600, padding 20, icon 40 and
                // gap 10 give x in (520, 580).
                if (((int) event.getX()) < (getWidth() - getPaddingRight())
                        && ((int) event.getX()) > (getWidth() - getPaddingRight() - (closeDrawable.getBounds().width() + getCompoundDrawablePadding() * 2))) {
                    if (clickListener != null) {
                        clickListener.onDrawableClick();
                    }
                    // Turning the UP into CANCEL makes the base view treat the touch as cancelled
                    // instead of as a tap in the text.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        String filterText = text.toString();
        int atIndex = filterText.indexOf("@");
        if (suppressDropDown && atIndex == -1) {
            dismissDropDown();
        } else {
            if (atIndex == -1) {
                // With no '@' typed yet, the adapter is filtered with '@' alone rather than with
                // the typed name.
                super.performFiltering("@", keyCode);
            } else {
                filterText = filterText.substring(atIndex);
                super.performFiltering(filterText, keyCode);
            }
        }
    }

    @Override
    protected void replaceText(CharSequence text) {
        String all = getText().toString();
        int atIndex = all.indexOf("@");
        if (atIndex != -1) {
            all = all.substring(0, atIndex);
        }
        all += text;
        super.replaceText(all);
    }

    public void setAdapterString(String[] autoCompleteStr) {
        // Null or empty arrays are ignored, so the current suffixes stay.
        if (autoCompleteStr != null && autoCompleteStr.length > 0) {
            domainSuffixes = autoCompleteStr;
            setupAdapter(getContext());
        }
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.clickListener = listener;
    }
}
