/*
 * Regroups typed digits into a mobile number separated by a connector and keeps the cursor where
 * the user expects it. beforeTextChanged records the old text, the cursor and deletion sizes.
 * afterTextChanged strips the text to digits, formats them, writes them back with setText and
 * places the cursor from those records. isSettingText and ignoreChanges stop that setText from
 * reformatting again. invalidPhone freezes formatting while the digits fail the pattern.
 */
package cn.sylatec.sso.v2.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneEditText extends MutableEditText {
    String previousText;
    int cursorPosition;
    /**
     * Set only when a single deleted character was the connector or when several were deleted, and
     * reset to 0 after each deletion is handled.
     */
    int deletedLength;
    boolean ignoreChanges;
    boolean invalidPhone;
    boolean isSettingText;
    String defaultConnector = " ";

    public PhoneEditText(Context context) {
        super(context);
        initWatcher();
    }

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWatcher();
    }

    public PhoneEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWatcher();
    }

    final String formatPhone(String phone, String connector) {
        // Only digits passing isValidPhone are grouped 3-4-4: '13812345' becomes '138 1234 5'.
        // Three digits or fewer fail the pattern and come back unchanged.
        if (isValidPhone(phone)) {
            if (phone.length() > 3) {
                if (phone.length() > 3 && phone.length() <= 7) {
                    phone = phone.substring(0, 3) + connector + phone.substring(3, phone.length());
                } else if (phone.length() > 7 && phone.length() <= 11) {
                    phone = phone.substring(0, 3) + connector + phone.substring(3, 7) + connector + phone.substring(7, phone.length());
                }
            }
        }

        return phone;
    }

    @Override
    protected void initWatcher() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (invalidPhone) {
                    // While frozen, formatting resumes only when the field is emptied, holds just
                    // '1', or its digits match the pattern again.
                    invalidPhone = editable.length() != 0 && (editable.length() != 1 || !editable.toString().equals("1")) && !isValidPhone(getOnlyNumber());
                    if (!invalidPhone) {
                        ignoreChanges = false;
                        isSettingText = false;
                    } else {
                        return;
                    }
                }

                if (!isSettingText && !ignoreChanges) {
                    ignoreChanges = true;

                    int cursorPositionCopy = cursorPosition;

                    String editTextCopy = previousText;

                    String changedText = editable.toString();
                    isSettingText = true;

                    String formatPhone = formatPhone(getOnlyNumber(), defaultConnector);

                    setText(formatPhone);

                    if (changedText.length() > editTextCopy.length()) {
                        // Insertion keeps the cursor the same distance from the end. Old '138
                        // 1234' with the cursor at 8 plus '5' gives '138 1234 5', and the cursor
                        // goes to 10 - (8 - 8) = 10.
                        int newPos = formatPhone.length() - (editTextCopy.length() - cursorPositionCopy);

                        if (newPos < 0) {
                            newPos = 0;
                        }

                        setSelection(newPos);

                    } else {
                        isInTouchMode();

                        if (deletedLength <= 1) {
                            // Deleting the space in '138 1234' at 3 leaves digits that format back
                            // to '138 1234'. 8 - (7 - 3) - 1 = 3 keeps the cursor before the
                            // restored space. Multi-character deletions keep the start of the
                            // deleted range.
                            cursorPositionCopy = formatPhone.length() - (changedText.length() - cursorPositionCopy) - deletedLength;
                        }

                        if (cursorPositionCopy < 0) {
                            cursorPositionCopy = 0;
                        }

                        setSelection(cursorPositionCopy);
                        deletedLength = 0;
                    }

                    // Digits failing the pattern freeze formatting from the next edit on, but a
                    // lone '1' is exempt so the first digit can be typed.
                    if (!isValidPhone(getOnlyNumber())) {
                        invalidPhone = true;
                    }

                    if (formatPhone.length() == 1 && formatPhone.equals("1")) {
                        invalidPhone = false;
                    }

                    ignoreChanges = false;
                    isSettingText = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int from, int deletedLength, int additionLength) {
                if (!isSettingText) {
                    cursorPosition = from;
                    previousText = charSequence.toString();

                    if (deletedLength == 1) {
                        // A single deletion is recorded only when it removed the connector, which
                        // formatting puts straight back.
                        if ((previousText.subSequence(from, from + deletedLength).equals(defaultConnector))) {
                            PhoneEditText.this.deletedLength = deletedLength;
                        }
                    } else if (deletedLength > 1) {
                        PhoneEditText.this.deletedLength = deletedLength;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Forwards to the listener field inherited from the base class, if one is set.
                if (textChangedListener != null) {
                    textChangedListener.onTextChanged(charSequence, start, before, count);
                }
            }
        });
    }

    protected boolean isValidPhone(String phone) {
        // Accepts 4 to 11 digits: a 1, then 3, 4, 5, 7 or 8, then 2 to 9 more digits.
        Pattern pattern = Pattern.compile("^1[34578]\\d{2,9}$");
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    public String getDefaultConnector() {
        return defaultConnector;
    }

    public String getOnlyNumber() {
        StringBuffer sb = new StringBuffer();

        String str = getText().toString();

        // Concatenates every run of digits, so '138 1234' yields '1381234'.
        Pattern pattern = Pattern.compile("\\d+");

        Matcher matcher = pattern.matcher(str);
        while (matcher.find()) {
            sb.append(matcher.group(0));
        }

        return sb.toString();
    }

    public void setDefaultConnector(String defaultConnector) {
        this.defaultConnector = defaultConnector;
    }
}
