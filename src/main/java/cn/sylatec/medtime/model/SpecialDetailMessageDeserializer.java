/*
 * Builds a SpecialDetailMessage from a JSON envelope, going one level deeper than its siblings. On
 * success the bean sits under "message" then "data"; on failure "message" is error text.
 */
package cn.sylatec.medtime.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class SpecialDetailMessageDeserializer implements JsonDeserializer<SpecialDetailMessage> {

    @Override
    public SpecialDetailMessage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        SpecialDetailMessage rm = new SpecialDetailMessage();
        JsonObject jobject = json.getAsJsonObject();

        rm.success = jobject.get("success").getAsBoolean();
        rm.status = jobject.get("status").getAsInt();
        if (rm.success) {

            // getAsJsonObject casts "message", so a success response must carry an object there;
            // its data member is then handed to Gson as a SpecialBean.
            rm.data = context.deserialize(jobject.getAsJsonObject("message").get("data"), SpecialBean.class);

        } else {
            rm.message = jobject.get("message").getAsString();
        }

        return rm;
    }

}
