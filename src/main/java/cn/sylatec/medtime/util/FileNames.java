package cn.sylatec.medtime.util;

import cn.sylatec.sso.v2.util.MD5Util;

/**
 * Names for downloaded files.
 */
public class FileNames {

    /**
     * A file name made from the seed: its MD5, in hex.
     */
    public static String generateName(String seed) {
        return MD5Util.toMD5(seed);
    }
}
