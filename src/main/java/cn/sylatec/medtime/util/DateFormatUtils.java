/*
 * Converts between date text, Date objects and epoch values, and builds Chinese relative-time
 * labels. The fixed patterns live in ThreadLocal SimpleDateFormat instances, so each thread lazily
 * gets its own formatter. The relative formatters share one scheme. They first test for the same
 * calendar day by comparing yyyy-MM-dd strings, and otherwise count whole local days with
 * localDay. They then pick minutes, hours, 昨天/前天, or a plain date. Most timestamp methods take
 * epoch seconds and multiply by 1000 before building a Date; formatRelativeMillis takes
 * milliseconds.
 */
package cn.sylatec.medtime.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateFormatUtils {

    /**
     * A SimpleDateFormat keeps mutable calendar state while it parses or formats, so sharing one
     * instance across threads could mix results; ThreadLocal gives each thread its own instance.
     * This pattern is used for parseDateTime and for formatRelativeDateCn when more is true.
     */
    private static final ThreadLocal<SimpleDateFormat> dateTimeFormat =
            new ThreadLocal<SimpleDateFormat>() {

                // initialValue runs on the first get() in each thread, so every thread builds its
                // formatter once and then reuses it.
                @Override
                protected SimpleDateFormat initialValue() {
                    return createFormat();
                }

                protected SimpleDateFormat createFormat() {
                    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                }
            };

    /**
     * HH:mm follows 昨天/前天 in the relative labels and forms both ends of the schedule range.
     */
    private static final ThreadLocal<SimpleDateFormat> timeFormat =
            new ThreadLocal<SimpleDateFormat>() {

                @Override
                protected SimpleDateFormat initialValue() {
                    return createFormat();
                }

                protected SimpleDateFormat createFormat() {
                    return new SimpleDateFormat("HH:mm", Locale.CHINA);
                }
            };

    /**
     * Serves both as output and as the same-day test: two instants are on the same day exactly
     * when their yyyy-MM-dd strings match.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormat =
            new ThreadLocal<SimpleDateFormat>() {

                @Override
                protected SimpleDateFormat initialValue() {
                    return createFormat();
                }

                protected SimpleDateFormat createFormat() {
                    return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                }
            };

    /**
     * Used only by formatRelativeDateShort, which drops the year.
     */
    private static final ThreadLocal<SimpleDateFormat> monthDayFormat =
            new ThreadLocal<SimpleDateFormat>() {

                @Override
                protected SimpleDateFormat initialValue() {
                    return createFormat();
                }

                protected SimpleDateFormat createFormat() {
                    return new SimpleDateFormat("MM-dd", Locale.CHINA);
                }
            };

    /**
     * Used by formatRelativeDateCn for dates older than two days when more is false.
     */
    private static final ThreadLocal<SimpleDateFormat> chineseMonthDayFormat =
            new ThreadLocal<SimpleDateFormat>() {

                @Override
                protected SimpleDateFormat initialValue() {
                    return createFormat();
                }

                protected SimpleDateFormat createFormat() {
                    return new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
                }
            };

    /**
     * Hands out the ThreadLocal itself, so callers must call get() on their own thread rather than
     * keep one formatter across threads.
     */
    public static ThreadLocal<SimpleDateFormat> getDateFormat() {
        return dateFormat;
    }

    public static ThreadLocal<SimpleDateFormat> getTimeFormat() {
        return timeFormat;
    }

    /**
     * Returns null both for null input and for text that fails yyyy-MM-dd HH:mm:ss. parse reads
     * from the start of the string and may ignore trailing characters.
     */
    public static Date parseDateTime(String date) {
        if (date == null) {
            return null;
        }
        try {
            return dateTimeFormat.get().parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static long parseToEpochSeconds(String dateString) {
        // The input must be non-null and must match yyyy-MM-dd HH:mm:ss, because the parsed Date
        // is used directly. Dividing by 1000 truncates the milliseconds.
        return parseDateTime(dateString).getTime() / 1000;
    }

    /**
     * Builds a new formatter on each call because the pattern varies. An invalid pattern throws
     * IllegalArgumentException, which is not caught here.
     */
    public static Date parseDate(String date, String pattern) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * A null value is treated as 0 seconds, which is the epoch start shown in the default time
     * zone. The formatter uses the default locale rather than Locale.CHINA.
     */
    public static String formatTimestamp(Long logTime) {
        if (logTime == null) {
            logTime = 0L;
        }

        // logTime unboxes to long, so the product is computed in long arithmetic; for example, 90
        // seconds gives 90000 ms.
        final long millis = logTime * 1000;

        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String logTimeText = null;
        if (logTime != null) {
            try {
                logTimeText = simpleDateFormat.format(new Date(millis));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return logTimeText;
    }

    /**
     * Same steps as formatTimestamp, with dots between the date fields.
     */
    public static String formatTimestampDotted(Long logTime) {
        if (logTime == null) {
            logTime = 0L;
        }

        final long millis = logTime * 1000;

        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        String logTimeText = null;
        if (logTime != null) {
            try {
                logTimeText = simpleDateFormat.format(new Date(millis));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return logTimeText;
    }

    public static String formatEpochSecondsDotted(Integer date) {
        if (date == null) {
            date = 0;
        }
        // The 1000L literal makes the product long. 3,000,000 seconds times 1000 is 3e9, which
        // would exceed the int range if computed as int.
        final long millis = date * 1000L;

        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        String logTimeText = null;
        if (date != null) {
            try {
                logTimeText = simpleDateFormat.format(new Date(millis));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return logTimeText;
    }

    /**
     * Text that does not parse becomes a null Date, which formatRelativeDate turns into 未知.
     */
    public static String formatRelativeString(String dateString, boolean needRelative) {
        return formatRelativeDate(parseDateTime(dateString), needRelative);
    }

    public static String formatRelativeUpdated(String dateString, boolean needRelative) {
        return formatRelativeDateUpdated(parseDateTime(dateString), needRelative);
    }

    /**
     * Takes milliseconds, unlike the seconds-based formatters above.
     */
    public static String formatRelativeMillis(long timeMillis, boolean needRelative) {
        return formatRelativeDate(new Date(timeMillis), needRelative);
    }

    /** The local day number of millis in calendar's time zone: local-time milliseconds over 86400000. */
    private static long localDay(Calendar calendar, long millis) {
        // The offset is looked up for that exact instant, so daylight-saving changes are applied
        // per timestamp. Subtracting two results gives the count of local midnights crossed
        // between the instants.
        return (millis + calendar.getTimeZone().getOffset(millis)) / (1000 * 3600 * 24);
    }

    /**
     * Produces "N 分钟前" or "N 小时前" for the same day, " 昨天" or " 前天" (with a leading space) for one
     * or two days back, "N 天前" for 3 to 10 days, and yyyy-MM-dd beyond that. When needRelative is
     * false it always returns yyyy-MM-dd.
     */
    public static String formatRelativeDate(Date date, boolean needRelative) {
        if (date == null) {
            return "未知";
        }
        String dateString = "";
        if (needRelative) {
            final Calendar calendar = Calendar.getInstance();
            // Takes a fresh now on each call; both sides are formatted with the same default-zone
            // pattern.
            if (dateFormat.get().format(calendar.getTime()).equals(dateFormat.get().format(date))) {
                // 同一天
                final int hoursAgo = (int)(
                        (calendar.getTimeInMillis() - date.getTime()) / (1000 * 60 * 60));// 不超过
                // 1小时
                if (hoursAgo == 0) {
                    // 分钟数
                    final long minutesAgo = Math.max((calendar.getTimeInMillis() -
                            date.getTime()) / (1000 * 60), 1L);
                    // minutesAgo is clamped to at least 1, so 20 seconds ago gives "1 分钟前".
                    // Otherwise hours are truncated, so 3h59m gives "3 小时前".
                    dateString = minutesAgo + " 分钟前";
                } else {
                    // 小时数
                    dateString = hoursAgo + " 小时前";
                }
            } else {
                // 不是同一天
                final long todayBegin = localDay(calendar, calendar.getTimeInMillis());
                // A future date gives a negative count and returns "".
                final long postTimeDayBegin = localDay(calendar, date.getTime());
                // Counts local days crossed rather than elapsed time. For example, 23:50 yesterday
                // seen at 00:10 today gives 1 and therefore " 昨天", even though only 20 minutes
                // have passed.
                final int numOfDays = (int)(todayBegin - postTimeDayBegin);
                // Mirrors the same-day branch above, for the case where the string test and the
                // day count disagree.
                if (numOfDays == 0) {
                    final int hoursAgo = (int)(
                            (calendar.getTimeInMillis() - date.getTime()) / (1000 * 60 * 60));// 不超过
                    // 1小时
                    if (hoursAgo == 0) {
                        // 分钟数
                        final long minutesAgo = Math.max((calendar.getTimeInMillis() -
                                date.getTime()) / (1000 * 60), 1L);
                        dateString = minutesAgo + " 分钟前";
                    } else {
                        // 小时数
                        dateString = hoursAgo + " 小时前";
                    }
                } else if (numOfDays == 1) {
                    dateString = " 昨天";
                } else if (numOfDays == 2) {
                    dateString = " 前天";
                } else if (numOfDays > 2 && numOfDays <= 10) {
                    // For example, 5 days gives "5 天前" and 11 days falls through to yyyy-MM-dd.
                    dateString = numOfDays + " 天前";
                } else if (numOfDays > 10) {
                    // 正常日期
                    dateString = dateFormat.get().format(date);
                }
            }
        } else {
            // The non-relative path shows only the date, with no time.
            dateString = dateFormat.get().format(date);
        }
        return dateString;
    }

    /**
     * Follows formatRelativeDate but shows 刚刚 under 5 minutes, adds HH:mm after 昨天/前天, has no "N
     * 天前" range, and omits spaces. It also appends 更新 to every result except the null-date 未知.
     */
    public static String formatRelativeDateUpdated(Date date, boolean needRelative) {
        if (date == null) {
            return "未知";
        }
        String dateString = "";
        if (needRelative) {
            final Calendar calendar = Calendar.getInstance();
            if (dateFormat.get().format(calendar.getTime()).equals(dateFormat.get().format(date))) {
                // 同一天
                final int hoursAgo = (int)(
                        (calendar.getTimeInMillis() - date.getTime()) / (1000 * 60 * 60));// 不超过
                // 1小时
                if (hoursAgo == 0) {
                    // 分钟数
                    final long minutesAgo = Math.max((calendar.getTimeInMillis() -
                            date.getTime()) / (1000 * 60), 1L);
                    // For example, 4 minutes gives 刚刚 and 5 minutes gives "5分钟前". The clamp to 1
                    // keeps very recent times on the 刚刚 path.
                    if (minutesAgo < 5L) {
                        dateString = "刚刚";
                    } else {
                        dateString = minutesAgo + "分钟前";
                    }
                } else {
                    // 小时数
                    dateString = hoursAgo + "小时前";
                }
            } else {
                // 不是同一天
                final long todayBegin = localDay(calendar, calendar.getTimeInMillis());
                final long postTimeDayBegin = localDay(calendar, date.getTime());
                final int numOfDays = (int)(todayBegin - postTimeDayBegin);
                if (numOfDays == 0) {
                    final int hoursAgo = (int)(
                            (calendar.getTimeInMillis() - date.getTime()) / (1000 * 60 * 60));// 不超过
                    // 1小时
                    if (hoursAgo == 0) {
                        // 分钟数
                        final long minutesAgo = Math.max((calendar.getTimeInMillis() -
                                date.getTime()) / (1000 * 60), 1L);
                        if (minutesAgo < 5L) {
                            dateString = "刚刚";
                        } else {
                            dateString = minutesAgo + "分钟前";
                        }
                    } else {
                        // 小时数
                        dateString = hoursAgo + "小时前";
                    }
                } else if (numOfDays == 1) {
                    // Two days back at 08:30 gives "前天08:30"; older dates drop the time.
                    dateString = "昨天" + timeFormat.get().format(date);
                } else if (numOfDays == 2) {
                    dateString = "前天" + timeFormat.get().format(date);
                } else if (numOfDays > 2) {
                    // 正常日期
                    dateString = dateFormat.get().format(date);
                }
            }
        } else {
            dateString = dateFormat.get().format(date);
        }
        // Added to every path past the null check, so a case that matches no branch yields just
        // 更新.
        dateString += "更新";
        return dateString;
    }

    /**
     * hoursAgo counts total elapsed hours. Anything under 24 hours shows hours even across
     * midnight. For example, 23:00 yesterday seen at 09:00 gives "10小时前". Older dates show MM-dd.
     */
    public static String formatRelativeDateShort(Date date, boolean needRelative) {
        if (date == null) {
            return "未知";
        }
        String dateString = "";
        if (needRelative) {
            final Calendar calendar = Calendar.getInstance();
            if (dateFormat.get().format(calendar.getTime()).equals(dateFormat.get().format(date))) {
                // 同一天
                final int hoursAgo = (int)(
                        (calendar.getTimeInMillis() - date.getTime()) / (1000 * 60 * 60));// 不超过
                // 1小时
                if (hoursAgo == 0) {
                    // 分钟数
                    final long minutesAgo = Math.max((calendar.getTimeInMillis() -
                            date.getTime()) / (1000 * 60), 1L);
                    if (minutesAgo < 5L) {
                        dateString = "刚刚";
                    } else {
                        dateString = minutesAgo + "分钟前";
                    }
                } else {
                    // 小时数
                    dateString = hoursAgo + "小时前";
                }
            } else {
                // 不是同一天
                final long todayBegin = localDay(calendar, calendar.getTimeInMillis());
                final long postTimeDayBegin = localDay(calendar, date.getTime());
                final int numOfDays = (int)(todayBegin - postTimeDayBegin);
                // hoursAgo is computed before the branch because elapsed hours, not the day count,
                // decide whether the hour format applies.
                final int hoursAgo = (int)(
                        (calendar.getTimeInMillis() - date.getTime()) / (1000 * 60 * 60));// 不超过
                // 1小时
                if (numOfDays == 0 || hoursAgo < 24) {
                    if (hoursAgo == 0) {
                        // 分钟数
                        final long minutesAgo = Math.max((calendar.getTimeInMillis() -
                                date.getTime()) / (1000 * 60), 1L);
                        if (minutesAgo < 5L) {
                            dateString = "刚刚";
                        } else {
                            dateString = minutesAgo + "分钟前";
                        }
                    } else {
                        // 小时数
                        dateString = hoursAgo + "小时前";
                    }
                } else if (numOfDays == 1) {
                    dateString = "昨天" + timeFormat.get().format(date);
                } else if (numOfDays == 2) {
                    dateString = "前天" + timeFormat.get().format(date);
                } else if (numOfDays > 2) {
                    // 正常日期
                    dateString = monthDayFormat.get().format(date);
                }
            }
        } else {
            // The non-relative path gives MM-dd only, with no year.
            dateString = monthDayFormat.get().format(date);
        }
        return dateString;
    }

    /**
     * Always relative, with no flag to turn that off. more only chooses the format for dates older
     * than two days: yyyy-MM-dd HH:mm:ss when true, MM月dd日 HH:mm when false.
     */
    public static String formatRelativeDateCn(Date date, boolean more) {
        if (date == null) {
            return "未知";
        }
        String dateString = "";
        final Calendar calendar = Calendar.getInstance();
        if (dateFormat.get().format(calendar.getTime()).equals(dateFormat.get().format(date))) {
            // 同一天
            final int hoursAgo = (int)(
                    (calendar.getTimeInMillis() - date.getTime()) / (1000 * 60 * 60));// 不超过
            // 1小时
            if (hoursAgo == 0) {
                // 分钟数
                final long minutesAgo = Math.max((calendar.getTimeInMillis() -
                        date.getTime()) / (1000 * 60), 1L);
                if (minutesAgo < 5L) {
                    dateString = "刚刚";
                } else {
                    dateString = minutesAgo + "分钟前";
                }
            } else {
                // 小时数
                dateString = hoursAgo + "小时前";
            }
        } else {
            // 不是同一天
            final long todayBegin = localDay(calendar, calendar.getTimeInMillis());
            final long postTimeDayBegin = localDay(calendar, date.getTime());
            final int numOfDays = (int)(todayBegin - postTimeDayBegin);
            final int hoursAgo = (int)(
                    (calendar.getTimeInMillis() - date.getTime()) / (1000 * 60 * 60));// 不超过
            // 1小时
            if (numOfDays == 0 || hoursAgo < 24) {
                if (hoursAgo == 0) {
                    // 分钟数
                    final long minutesAgo = Math.max((calendar.getTimeInMillis() -
                            date.getTime()) / (1000 * 60), 1L);
                    if (minutesAgo < 5L) {
                        dateString = "刚刚";
                    } else {
                        dateString = minutesAgo + "分钟前";
                    }
                } else {
                    // 小时数
                    dateString = hoursAgo + "小时前";
                }
            } else if (numOfDays == 1) {
                dateString = "昨天" + timeFormat.get().format(date);
            } else if (numOfDays == 2) {
                dateString = "前天" + timeFormat.get().format(date);
            } else if (numOfDays > 2) {
                // For example, with more false, a date five days back at 14:05 shows its month and
                // day in the MM月dd日 pattern followed by 14:05.
                dateString = more ? dateTimeFormat.get().format(date) :
                        chineseMonthDayFormat.get().format(date);
            }
        }
        return dateString;
    }

    /**
     * begin is labelled relative to today (今天, 明天, 后天); end always shows only its time. A begin on
     * an earlier day returns null. Days are counted in local time.
     */
    public static String formatScheduleRange(Date begin, Date end) {
        final Calendar calendar = Calendar.getInstance();
        final String date;
        // begin is dereferenced here and end further down, so both must be non-null.
        if (dateFormat.get().format(calendar.getTime()).equals(dateFormat.get().format(begin))) {
            // 同一天
            date = "今天" + timeFormat.get().format(begin) + " — " +
                    timeFormat.get().format(end);
        } else {
            // 不是同一天
            final long todayBegin = localDay(calendar, calendar.getTimeInMillis());
            final long postTimeDayBegin = localDay(calendar, begin.getTime());
            // The operands are reversed compared with the relative formatters, so future days are
            // positive: 1 means tomorrow and 2 the day after.
            final int numOfDays = (int)(postTimeDayBegin - todayBegin);
            if (numOfDays == 1) {
                date = "明天" + timeFormat.get().format(begin) + " — " +
                        timeFormat.get().format(end);
            } else if (numOfDays == 2) {
                date = "后天" + timeFormat.get().format(begin) + " — " +
                        timeFormat.get().format(end);
            } else if (numOfDays > 2) {
                // More than two days ahead, the start is shown as yyyy-MM-dd HH:mm through
                // formatTimestamp, which expects seconds. Dividing by 1000 drops only sub-second
                // precision, which the minute pattern does not show anyway.
                date = formatTimestamp(begin.getTime() / 1000) + " — " +
                        timeFormat.get().format(end);
            } else {
                date = null;
            }
        }
        return date;
    }

    /**
     * A new formatter is built per call because the pattern is caller-supplied; a null date gives
     * "" rather than null.
     */
    public static String formatDateWithPattern(Date date, String pattern) {
        if (date != null) {
            return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
        }
        return "";
    }

    public static String formatDate(Date date) {
        if (date != null) {
            return dateFormat.get().format(date);
        }
        return "";
    }

    /**
     * Accepts only "1" to "12" without leading zeros, so "01" gives 待定. month must be non-null,
     * because a switch on a null String throws NullPointerException.
     */
    public static String monthAbbreviation(String month) {
        switch (month) {
            case "1":
                return "Jan";
            case "2":
                return "Feb";
            case "3":
                return "Mar";
            case "4":
                return "Apr";
            case "5":
                return "May";
            case "6":
                return "Jun";
            case "7":
                return "Jul";
            case "8":
                return "Aug";
            case "9":
                return "Sep";
            case "10":
                return "Oct";
            case "11":
                return "Nov";
            case "12":
                return "Dec";
            default:
                return "待定";
        }
    }

    /**
     * Minutes are seconds/60 truncated, and the seconds part is the remainder. For example, 125
     * gives "02分钟05秒" and 3725 gives "62分钟05秒", since minutes never roll over into hours.
     */
    public static String formatDuration(int seconds) {
        return String.format(Locale.CHINA, "%02d分钟%02d秒",
                TimeUnit.SECONDS.toMinutes(seconds), TimeUnit.SECONDS.toSeconds(seconds) -
                        TimeUnit.MINUTES.toSeconds(
                                TimeUnit.SECONDS.toMinutes(seconds)));
    }

    /**
     * DateFormat.format(Object) treats a Number as epoch milliseconds, so 3725 seconds becomes
     * 3,725,000 ms and shows "01:02:05". HH is the hour of day, so 25 hours wraps to "01:00:00".
     */
    public static String formatSecondsClock(Integer seconds) {
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");

        // GMT keeps the local offset out of the result; in a UTC+8 zone, 0 would otherwise show
        // "08:00:00".
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return simpleDateFormat.format(seconds * 1000);
    }

    public static String formatMillisClock(Long milliSeconds) {
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return simpleDateFormat.format(milliSeconds * 1000);
    }

}
