package cn.sylatec.medtime.util;

import java.util.Locale;

/**
 * Prices come in fen: 3900 is shown as "¥39.00".
 */
public class PriceFormatter {
    public static String format(Long price) {
        long fen = price == null ? 0 : price;
        return String.format(Locale.CHINA, "¥%d.%02d", fen / 100, fen % 100);
    }
}
