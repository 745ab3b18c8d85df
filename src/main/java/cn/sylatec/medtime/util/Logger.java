package cn.sylatec.medtime.util;

/**
 * A logging util for log message
 */
public class Logger {
    private static String TAG = "medtime";
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    // all log methods are no-ops in this build
    public static void logMessage(String message) {
    }

    public static void logMessage(String tag, String message) {
    }

    public static void logInfo(String tag, String message) {
    }

    public static void logWarn(String tag, String message) {
    }

    public static void logError(String tag, String message) {
    }
}
