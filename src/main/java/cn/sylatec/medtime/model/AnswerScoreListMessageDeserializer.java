/*
 * Maps a history-score response envelope to AnswerScoreListMessage with the same shape as the rank
 * deserializer. success and status are required, and message holds either a page object or an
 * error string.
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
 * 驿站历史积分Deserializer
 */
public class AnswerScoreListMessageDeserializer implements JsonDeserializer<AnswerScoreListMessage>{
    @Override
    public AnswerScoreListMessage deserialize(JsonElement jsonElement, Type type,
                                              JsonDeserializationContext jsonDeserializationContext)
            throws JsonParseException {

        AnswerScoreListMessage entity = new AnswerScoreListMessage();

        JsonObject rootObject = jsonElement.getAsJsonObject();
        // Both flags are read before branching, so a response missing either key throws before any
        // content is looked at.
        entity.success = rootObject.get("success").getAsBoolean();
        entity.status = rootObject.get("status").getAsInt();

        if(entity.success == true) {
            JsonObject msgObject = rootObject.get("message").getAsJsonObject();


            // When total or limit is missing the field keeps 0, so a caller cannot tell an absent
            // count from a real zero.
            if(msgObject.has("total")) {
                entity.total= msgObject.get("total").getAsInt();
            }

            if (msgObject.has("limit")) {
                entity.limit = msgObject.get("limit").getAsInt();
            }
            // The TypeToken keeps ArrayList<AnswerScoreBean> at runtime so each element is built
            // as an AnswerScoreBean.
            Type listType = new TypeToken<ArrayList<AnswerScoreBean>>() {}.getType();
            entity.list = jsonDeserializationContext.deserialize(msgObject.get("list"), listType);
        } else {
            // Failure responses carry a string message; an object there would make getAsString
            // throw.
            entity.message = rootObject.get("message").getAsString();
        }

        return entity;
    }
}
