package cn.sylatec.medtime.util;

/**
 * Text helpers for binding server fields that may be missing.
 */
public class StringUtil {

    /**
     * Returns the text, or "" when it is null, so a view never shows "null".
     */
    public static String safeText(String text) {
        return text == null ? "" : text;
    }
}
