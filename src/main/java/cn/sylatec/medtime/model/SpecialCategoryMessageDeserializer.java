/*
 * Builds a SpecialCategoryMessage from a JSON envelope. Success and status are read in both cases.
 * On success the "message" value itself is an array that becomes a SpecialCategoryBean list; on
 * failure it is taken as error text.
 */
package cn.sylatec.medtime.model;

import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 科室专栏
 */
public class SpecialCategoryMessageDeserializer implements JsonDeserializer<SpecialCategoryMessage> {

    @Override
    public SpecialCategoryMessage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        SpecialCategoryMessage rm = new SpecialCategoryMessage();
        JsonObject jobject = json.getAsJsonObject();

        rm.success = jobject.get("success").getAsBoolean();
        rm.status = jobject.get("status").getAsInt();

        if (rm.success) {
            JsonElement element = jobject.get("message");

            // The anonymous TypeToken subclass captures ArrayList<SpecialCategoryBean>, so Gson
            // knows the element type that a plain class literal loses through erasure.
            Type listType = new TypeToken<ArrayList<SpecialCategoryBean>>() {
            }.getType();
            rm.list = context.deserialize(element, listType);
        } else {
            rm.message = jobject.get("message").getAsString();
        }

        return rm;
    }

}
