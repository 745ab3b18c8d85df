package cn.sylatec.sso.v2.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * The input checks of the account screens.
 */
public class InputValidator {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern PHONE_CODE = Pattern.compile("^\\d{6}$");

    /**
     * A password has 6 to 20 characters.
     */
    public static boolean isValidPassword(String password) {
        return !TextUtils.isEmpty(password) && password.length() >= 6 && password.length() <= 20;
    }

    /**
     * A text-message code has 6 digits.
     */
    public static boolean isValidPhoneCode(String code) {
        return code != null && PHONE_CODE.matcher(code).matches();
    }

    /**
     * A mainland mobile number: 11 digits from 13 to 19.
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }
}
