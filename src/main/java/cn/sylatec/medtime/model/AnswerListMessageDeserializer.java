/*
 * Turns a response envelope into an AnswerListMessage. success and status are always read first;
 * then the message member is read as a page object on success or as error text on failure.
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
 * 驿站往期问答列表EntityDeserializer
 */
public class AnswerListMessageDeserializer implements JsonDeserializer<AnswerListMessage> {
    @Override
    public AnswerListMessage deserialize(JsonElement jsonElement, Type type,
                                         JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {

        AnswerListMessage entity = new AnswerListMessage();

        JsonObject rootObject = jsonElement.getAsJsonObject();
        // success and status must both be present, because JsonObject.get returns null for a
        // missing key and the chained getter then throws.
        entity.success = rootObject.get("success").getAsBoolean();
        entity.status = rootObject.get("status").getAsInt();

        if (entity.success == true) {
            // On success, message must be an object with total, limit and pge all present, or the
            // chained getter fails.
            JsonObject msgObject = rootObject.get("message").getAsJsonObject();
            entity.total = msgObject.get("total").getAsInt();
            entity.limit = msgObject.get("limit").getAsInt();
            entity.pge = msgObject.get("pge").getAsInt();
            // The anonymous TypeToken subclass keeps the generic element type at runtime, so the
            // context builds AnswerQuestionBean items.
            Type listType = new TypeToken<ArrayList<AnswerQuestionBean>>() {}.getType();
            entity.list = jsonDeserializationContext.deserialize(msgObject.get("list"), listType);
        } else {
            // On failure, message is expected to be a plain string, which is stored in the
            // inherited message field.
            entity.message = rootObject.get("message").getAsString();
        }

        return entity;
    }
}
