/*
 * A phone number input with a country code field, with the layout picked by
 * SSOConfig.isShowCountryCode. Mobile numbers are split into digit groups of 3, 4 and 4 with
 * spaces as the user types. beforeTextChanged records the cursor and the old text.
 * afterTextChanged then rebuilds the text from its digits and writes it back with mSelfChange set,
 * so the nested callbacks return early, and moves the cursor. Once the digits stop matching a
 * mobile prefix, formatting pauses through mStopFormatting; it resumes when the field is empty, is
 * just "1", or matches again. The country code is kept starting with "+", and it switches the
 * phone hint. getPhone and getCountryCode return digits only.
 */
package cn.sylatec.sso.v2.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.sso.v2.SSOConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DXYPhoneView extends LinearLayout implements TextWatcher,
        View.OnFocusChangeListener {

    private EditText countryCodeView;

    private EditText phoneView;

    private TextView mErrorTipView;

    // 标识是否正在格式化
    private boolean mFormatting;
    // 标识是否程序导致的改变
    private boolean mSelfChange;
    // 标识是否停止格式化
    private boolean mStopFormatting;
    private int mRememberedPos;
    private String mBeforeText;

    //防止删除多余空格后导致selection位置不对
    private int delOffset;

    public DXYPhoneView(Context context) {
        this(context, null);
    }

    public DXYPhoneView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DXYPhoneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Either layout must contain both the country_code and phone_edittext views, because both
        // are used below without null checks.
        if (SSOConfig.getInstance(context).isShowCountryCode()) {
            inflate(context, R.layout.sso_custom_view_phone, this);
        } else {
            inflate(context, R.layout.sso_custom_view_phone_without_country, this);
        }
        countryCodeView = (EditText) findViewById(R.id.country_code);
        phoneView = (EditText) findViewById(R.id.phone_edittext);

        // 13 characters hold 11 digits plus two separators, as in "138 1234 5678".
        phoneView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(13) });
        phoneView.addTextChangedListener(this);
        phoneView.setOnFocusChangeListener(this);

        countryCodeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field and a lone "+" are left alone; otherwise a missing "+" is added
                // and the cursor moved to the end. Example: "8" becomes "+8". The setText calls
                // this watcher again, but the new text starts with "+", so it makes no further
                // change.
                String text = countryCodeView.getText().toString();
                if (text.length() == 0) {
                    return;
                }
                if (text.length() == 1 && text.equals("+")) {
                    return;
                }
                if (!text.startsWith("+")) {
                    countryCodeView.setText("+" + text);
                    countryCodeView.setSelection(countryCodeView.getText().length());
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String countryCode = s.toString();
                // Only the exact text "+86" gets the first hint; any other code, including an
                // empty one, gets the other hint.
                if ("+86".equals(countryCode)) {
                    phoneView.setHint(R.string.sso_hint_phone_number);
                } else {
                    phoneView.setHint(R.string.sso_hint_phone_number_other);
                }
            }


        });
    }

    /**
     * Forwards to the inner phone field, so outside watchers also see the formatting's own setText
     * calls.
     */
    public void addTextChangedListener(TextWatcher watcher) {
        if (phoneView != null) {
            phoneView.addTextChangedListener(watcher);
        }
    }

    public String getPhone() {
        StringBuilder sb = new StringBuilder();
        // Joins every digit run, so "138 1234 5678" gives "13812345678".
        Matcher m = Pattern.compile("\\d+").matcher(phoneView.getText().toString());
        while (m.find()) {
            sb.append(m.group(0));
        }
        return sb.toString();
    }

    public int getCountryCode() {
        StringBuilder sb = new StringBuilder();
        Matcher m = Pattern.compile("\\d+").matcher(countryCodeView.getText().toString());
        while (m.find()) {
            sb.append(m.group(0));
        }
        String digits = sb.toString();
        // Falls back to 86 when there are no digits, or when the digits are too many for an int
        // and parseInt throws.
        if (TextUtils.isEmpty(digits)) {
            return 86;
        } else {
            try {
                return Integer.parseInt(digits);
            } catch (NumberFormatException e) {
                return 86;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Edits made by the formatting itself are skipped, so the remembered values always
        // describe the user's own edit.
        if (mSelfChange) {
            return;
        }
        // 记住光标位置及改变前的输入
        this.mRememberedPos = start;
        this.mBeforeText = s.toString();
        // delOffset is set when a single space is removed or when more than one character is
        // removed or replaced; afterTextChanged reads it to place the cursor after a deletion.
        if (count == 1 && this.mBeforeText.subSequence(start, (start + count)).equals(" ")) {
            delOffset = count;
        } else if (count > 1) {
            delOffset = count;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        showErrorTipView(TextUtils.isEmpty(s));
    }

    public void setErrorTipView(TextView tv) {
        this.mErrorTipView = tv;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mStopFormatting) {
            // While paused, formatting stays off unless the field is empty, is just "1", or its
            // digits match the mobile prefix again; in those cases the flags are cleared and
            // formatting runs below.
            mStopFormatting = !(s.length() == 0 || (s.length() == 1 && s.toString().equals("1")))
                    && !isPhonePrefix(getPhone());
            if (mStopFormatting) {
                return;
            }
            mFormatting = false;
            mSelfChange = false;
        }
        if (mSelfChange) {
            return;
        }
        if (!mFormatting) {
            mFormatting = true;
            int pos = mRememberedPos;
            String beforeText = mBeforeText;
            String afterText = s.toString();
            mSelfChange = true;
            // The text is rebuilt from digits only, so spaces the user typed are dropped and the
            // separators are generated again.
            String phoneStr = getPhone();
            String str = formatTextToPhoneStyle(phoneStr, " ");
            // This setText fires the watchers again; mSelfChange makes those nested calls return
            // at once.
            phoneView.setText(str);
            if (afterText.length() > beforeText.length()) {
                // 增加了字符，光标后移
                int newLocation = str.length() - ((beforeText.length() - pos));
                phoneView.setSelection(newLocation < 0 ? 0 : newLocation);
            } else {
                isInTouchMode();
                // For a single-character deletion the cursor is moved back by delOffset. Example:
                // deleting the last "4" in "138 1234" gives "138 123", and 7 - (7 - 7) - 0 = 7.
                // When more than one character was removed, pos keeps the edit's start.
                if (this.delOffset <= 1) {
                    pos = str.length() - (afterText.length() - pos) - this.delOffset;
                }
                phoneView.setSelection(pos < 0 ? 0 : pos);
                this.delOffset = 0;
            }
            // The pattern needs at least four digits, so "13" or "138" also pause formatting until
            // a fourth digit makes the digits match.
            if (!isPhonePrefix(getPhone())) {
                mStopFormatting = true;
            }
            // 只输入了"1"时继续格式化
            if (str.length() == 1 && str.equals("1")) {
                mStopFormatting = false;
            }
            mFormatting = false;
            mSelfChange = false;
        }
    }

    private String formatTextToPhoneStyle(String text, String separator) {
        // A match is "1", then a digit from 3 to 9, then 2 to 9 more digits, which is 4 to 11
        // digits in total. Examples: "13812" becomes "138 12", and "13812345678" becomes "138 1234
        // 5678".
        if (!isPhonePrefix(text)) {
            return text;
        }
        if (text.length() <= 3) {
            return text;
        } else if (text.length() <= 7) {
            String firstPart = text.substring(0, 3);
            String lastPart = text.substring(3);
            return firstPart + separator + lastPart;
        } else if (text.length() <= 11) {
            String firstPart = text.substring(0, 3);
            String middlePart = text.substring(3, 7);
            String lastPart = text.substring(7);
            return firstPart + separator + middlePart + separator + lastPart;
        } else
            return text;
    }

    private boolean isPhonePrefix(String str) {
        return Pattern.compile("^1[3456789]\\d{2,9}$").matcher(str).matches();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            // Only non-empty digits are required here; the mobile prefix pattern is not checked.
            boolean valid = !TextUtils.isEmpty(getPhone());
            showErrorTipView(!valid);
            phoneView.setActivated(!valid);
        }
    }

    public void showError() {
        showErrorTipView(true);
        phoneView.setActivated(true);
    }

    private void showErrorTipView(boolean show) {
        if (mErrorTipView != null) {
            if (show) {
                mErrorTipView.setVisibility(View.VISIBLE);
                mErrorTipView.setText(R.string.sso_msg_error_phone);
            } else {
                mErrorTipView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
