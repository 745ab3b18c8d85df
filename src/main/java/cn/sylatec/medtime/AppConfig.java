package cn.sylatec.medtime;

/**
 * Where the screen in front came from, for the statistics: BaseActivity sets it from the
 * "source" and "wisdomSourceOut" extras on resume and clears the source on pause, and
 * StatisticsUtil adds both to each event (p_source, s_source).
 */
public class AppConfig {
    private static String source;
    private static String wisdomSourceOut;

    public static void setSource(String value) {
        source = value;
    }

    public static void setWisdomSourceOut(String value) {
        wisdomSourceOut = value;
    }

    /**
     * The source of the screen in front, null when it has none.
     */
    public static String getSource() {
        return source;
    }

    /**
     * The last wisdom source that a screen was opened with; kept until another one arrives.
     */
    public static String getWisdomSourceOut() {
        return wisdomSourceOut;
    }
}
