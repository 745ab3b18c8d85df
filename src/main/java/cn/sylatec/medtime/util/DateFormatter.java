/*
 * Turns a server time string of the form yyyy-MM-dd HH:mm:ss into a short month-day-time label. It
 * returns an empty string when the input is empty, cannot be parsed, or is already in the past.
 */
package cn.sylatec.medtime.util;

import android.text.TextUtils;

import java.util.Date;

/**
 * A utils class for date formatting
 *
 */
public class DateFormatter {
    public static String formatUpcomingDate(String serverDate) {
        if (TextUtils.isEmpty(serverDate)) {
            return "";
        }
        Date date = DateFormatUtils.parseDate(serverDate, "yyyy-MM-dd HH:mm:ss");
        if (date == null) {
            return "";
        }

        if (date.before(new Date())) {
            return "";
        }

        return DateFormatUtils.formatDateWithPattern(date, "M月dd日HH:mm");
    }
}
