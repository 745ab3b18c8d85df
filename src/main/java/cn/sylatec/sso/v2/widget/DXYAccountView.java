/*
 * An auto-complete field for an account name that suggests email domain suffixes from a fixed list
 * once "@" has been typed. performFiltering cuts the text down to the part from the first "@"
 * before matching, and replaceText keeps the part before "@" and appends the chosen suffix. Typing
 * and losing focus both update an optional external error TextView given through setErrorTipView.
 * Only a trimmed empty value counts as invalid; the email format is not checked.
 */
package cn.sylatec.sso.v2.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.sylatec.medtime.R;

public class DXYAccountView extends AppCompatAutoCompleteTextView implements TextWatcher,
        View.OnFocusChangeListener {

    /**
     * Each entry starts with "@", the same form as the filter string built in performFiltering.
     */
    private String[] emailSuffix = new String[] {
            "@qq.com", "@163.com", "@126.com", "@sina.com", "@hotmail.com",
            "@gmail.com", "@souhu.com", "@yeah.net", "@vip.qq.com", "@139.com"
    };

    private TextView mErrorTipView;

    /**
     * Never changed in the shown code, so text without "@" always closes the dropdown.
     */
    private boolean mSuggestOnlyAfterAt = true;

    public DXYAccountView(Context context) {
        this(context, null);
    }

    public DXYAccountView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
    }

    public DXYAccountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // A threshold of 1 lets a single character, such as a lone "@", start filtering.
        setThreshold(1);
        setAdapter(new EmailSuffixAdapter(this, context, R.layout.sso_custom_view_autocomplete_item, emailSuffix));
        addTextChangedListener(this);
        setOnFocusChangeListener(this);
    }

    @Override
    protected void replaceText(CharSequence text) {
        String str = getText().toString();
        int index = str.indexOf("@");
        if (index != -1) {
            str = str.substring(0, index);
        }
        super.replaceText(str + text);
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        // Example: "tom@16" filters on "@16", while "tom" closes the dropdown and filters nothing.
        String filter = text.toString();
        int index = filter.indexOf("@");
        if (mSuggestOnlyAfterAt && index == -1) {
            dismissDropDown();
            return;
        }
        if (index == -1) {
            // Reached only when mSuggestOnlyAfterAt is false. A bare "@" matches every suffix.
            filter = "@";
        } else {
            filter = filter.substring(index);
        }
        super.performFiltering(filter, keyCode);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // While typing, only emptiness is checked: the tip shows on an empty field and hides after
        // the first character, and the activated state is left alone.
        showErrorTipView(TextUtils.isEmpty(s));
    }

    @Override
    public void afterTextChanged(Editable s) {
        // do nothing
    }

    public void setErrorTipView(TextView tv) {
        this.mErrorTipView = tv;
    }

    public void showError() {
        // Sets the activated state together with the tip; onFocusChange clears both when focus
        // leaves a non-empty field.
        setActivated(true);
        showErrorTipView(true);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            // The text is trimmed first, so a field holding only spaces counts as empty.
            boolean valid = !TextUtils.isEmpty(getAccount());
            showErrorTipView(!valid);
            setActivated(!valid);
        }
    }

    private void showErrorTipView(boolean show) {
        if (mErrorTipView != null) {
            if (show) {
                mErrorTipView.setVisibility(View.VISIBLE);
                mErrorTipView.setText(R.string.sso_msg_error_username);
            } else {
                mErrorTipView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public String getAccount() {
        return getText().toString().trim();
    }
}
