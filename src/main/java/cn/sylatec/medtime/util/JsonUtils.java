package cn.sylatec.medtime.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON to and from objects with Gson.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    /**
     * The object that the text describes, or null when the text is null, empty or not JSON of
     * that shape.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
