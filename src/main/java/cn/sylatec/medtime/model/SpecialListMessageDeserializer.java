/*
 * Builds a SpecialListMessage from a JSON envelope. On success the "message" object supplies the
 * SpecialBean list plus optional total, limit and pge counts. On failure "message" is error text.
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
 * 专栏列表
 */
public class SpecialListMessageDeserializer implements JsonDeserializer<SpecialListMessage> {

    @Override
    public SpecialListMessage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        SpecialListMessage rm = new SpecialListMessage();
        JsonObject jobject = json.getAsJsonObject();

        rm.success = jobject.get("success").getAsBoolean();
        rm.status = jobject.get("status").getAsInt();
        if (rm.success) {

            // The TypeToken keeps the SpecialBean element type that erasure would drop from a
            // plain List class.
            Type listType = new TypeToken<ArrayList<SpecialBean>>() {
            }.getType();

            JsonObject message = jobject.getAsJsonObject("message");

            rm.list = context.deserialize(message.get("list"), listType);
            // The three counts are optional, and a missing key leaves its int at 0. For example, a
            // payload holding only a list gives total 0, limit 0 and pge 0.
            if (message.has("total")) {
                rm.total = message.get("total").getAsInt();
            }
            if (message.has("limit")) {
                rm.limit = message.get("limit").getAsInt();
            }
            if (message.has("pge")) {
                rm.pge = message.get("pge").getAsInt();
            }

        } else {
            rm.message = jobject.get("message").getAsString();
        }

        return rm;
    }

}
