package cn.sylatec.sso.v2.util;

/**
 * Phone numbers as shown on the account screens.
 */
public class PhoneUtils {

    /**
     * An 11-digit number grouped 3-4-4 ("138 1234 5678"); any other text as it is.
     */
    public static String formatPhone(String phone) {
        if (phone == null || !phone.matches("\\d{11}")) {
            return phone;
        }
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }
}
