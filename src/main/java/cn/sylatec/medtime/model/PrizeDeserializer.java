/*
 * Builds a PrizeBean from a response. On success it copies four string fields out of the message
 * object; on failure it keeps message as the error text.
 */
package cn.sylatec.medtime.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class PrizeDeserializer implements JsonDeserializer<PrizeBean> {

    @Override
    public PrizeBean deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context)
            throws JsonParseException {

        PrizeBean bean = new PrizeBean();
        JsonObject jsonObject = jsonElement.getAsJsonObject();

        // success and status are read first because success decides which shape message has.
        bean.success = jsonObject.get("success").getAsBoolean();
        bean.status = jsonObject.get("status").getAsInt();
        if (bean.success) {

            JsonObject messageJsonObject = jsonObject.get("message").getAsJsonObject();

            // All four keys (type, description, code and usage) must be present in the message
            // object; any one missing throws and stops the parse.
            bean.type = messageJsonObject.get("type").getAsString();
            bean.description = messageJsonObject.get("description").getAsString();
            bean.code = messageJsonObject.get("code").getAsString();
            bean.usage = messageJsonObject.get("usage").getAsString();

        } else {
            // Here message is a plain string, so the four prize fields stay null.
            bean.message = jsonObject.get("message").getAsString();
        }
        return bean;
    }

}
