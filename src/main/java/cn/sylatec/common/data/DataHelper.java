package cn.sylatec.common.data;

import com.google.gson.Gson;

/**
 * Reads the JSON answers of the older screens into their response classes.
 */
public class DataHelper {

    private final Gson gson = new Gson();

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
