package cn.sylatec.sso.v2.util;

import org.json.JSONObject;

/**
 * Reads a field of a JSON object leniently: a missing field, or one of another type, gives the
 * default (0 or "") instead of an exception; a number written as a string counts as a number.
 */
public class JsonHelper {

    public static int getInt(JSONObject json, String key) {
        return json.optInt(key, 0);
    }

    public static String getString(JSONObject json, String key) {
        return json.optString(key, "");
    }
}
