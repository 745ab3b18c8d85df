package cn.sylatec.sso.v2.util;

import okio.ByteString;

/**
 * MD5 of a text, as lower-case hex.
 */
public class MD5Util {

    public static String toMD5(String text) {
        return ByteString.encodeUtf8(text).md5().hex();
    }
}
