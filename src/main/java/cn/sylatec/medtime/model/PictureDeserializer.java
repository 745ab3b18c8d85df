/*
 * Reads a PictureBean from a response whose data field is a JSON array encoded inside a string, so
 * the text is parsed a second time. Only the first array entry is used.
 */
package cn.sylatec.medtime.model;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

public class PictureDeserializer implements JsonDeserializer<PictureBean> {

    @Override
    public PictureBean deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        PictureBean bean = new PictureBean();
        // These empty defaults mean the bean returns "" rather than null when data is empty or the
        // array has no entries.
        bean.picUrl = "";
        bean.picPath = "";

        JsonObject jsonObject = jsonElement.getAsJsonObject();
        // data is a string, not a nested array, and must be present; its content is parsed again
        // below.
        String data = jsonObject.get("data").getAsString();

        if (!TextUtils.isEmpty(data)) {

            JsonParser parser = new JsonParser();
            // The string must hold a JSON array such as [{picPath: ..., picUrl: ...}]; any other
            // content throws.
            JsonArray array = parser.parse(data).getAsJsonArray();

            // Entries after the first are ignored, and the first entry must carry both picPath and
            // picUrl.
            if (array.size() > 0) {
                JsonObject object = array.get(0).getAsJsonObject();
                bean.picPath = object.get("picPath").getAsString();
                bean.picUrl = object.get("picUrl").getAsString();
            }
        }
        return bean;
    }
}
