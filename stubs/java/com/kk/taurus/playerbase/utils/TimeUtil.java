/* Stand-in for PlayerBase (com.kk.taurus.playerbase, a modified fork), which no registry serves: play
   time formatting ("mm:ss", or "HH:mm:ss" from one hour on). */
package com.kk.taurus.playerbase.utils;

import java.util.Locale;

public class TimeUtil {
    public static final String TIME_FORMAT_01 = "%02d:%02d";
    public static final String TIME_FORMAT_02 = "%02d:%02d:%02d";

    /** The format that fits a clip of this length in ms. */
    public static String getFormat(long duration) {
        return duration >= 3600 * 1000 ? TIME_FORMAT_02 : TIME_FORMAT_01;
    }

    /** The time in ms as text in the given format; a null format picks one from the time. */
    public static String getTime(String format, long time) {
        if (format == null) {
            format = getFormat(time);
        }
        long seconds = Math.max(0, time) / 1000;
        if (TIME_FORMAT_02.equals(format)) {
            return String.format(Locale.US, TIME_FORMAT_02, seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, TIME_FORMAT_01, seconds / 60, seconds % 60);
    }

    public static String getTimeSmartFormat(long time) {
        return getTime(getFormat(time), time);
    }
}
