/*
 * Builds random strings by drawing each character on its own from a fixed set of 62 letters and
 * digits, using one SecureRandom shared by all calls.
 */
package cn.sylatec.sso.v2.util;

import java.security.SecureRandom;

/**
 * Random texts of letters and digits (the nonces of signed requests).
 */
public class RandomUtil {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String randomString(int length) {
        StringBuilder text = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // nextInt(62) gives an index from 0 to 61, so each character is equally likely; a
            // length of 0 gives an empty string.
            text.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return text.toString();
    }
}
