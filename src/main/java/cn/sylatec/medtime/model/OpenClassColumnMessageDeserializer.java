/*
 * Builds OpenClassColumnMessage from an envelope in which success and status are required. On
 * success, a name and a column list come from the message object; on failure, message is an error
 * string.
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
 * 每日一课专栏列表Deserializer
 */
public class OpenClassColumnMessageDeserializer implements JsonDeserializer<OpenClassColumnMessage> {
    @Override
    public OpenClassColumnMessage deserialize(JsonElement jsonElement, Type type,
                                              JsonDeserializationContext jsonDeserializationContext)
            throws JsonParseException {

        OpenClassColumnMessage entity = new OpenClassColumnMessage();

        JsonObject rootObject = jsonElement.getAsJsonObject();
        entity.success = rootObject.get("success").getAsBoolean();
        entity.status = rootObject.get("status").getAsInt();

        if(entity.success == true) {
            // getAsJsonObject("message") casts the member, so a non-object message on success
            // throws ClassCastException.
            JsonObject msgObject = rootObject.getAsJsonObject("message");
            entity.name= msgObject.get("name").getAsString();

            Type listType = new TypeToken<ArrayList<OpenClassColumnBean>>() {}.getType();
            // The list comes from the columns key, not list as in the other deserializers, and is
            // mapped to OpenClassColumnBean items.
            entity.list = jsonDeserializationContext.deserialize(msgObject.get("columns"), listType);
        } else {
            entity.message = rootObject.get("message").getAsString();
        }

        return entity;
    }
}
