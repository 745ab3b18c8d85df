/*
 * Maps a response into a LikeBean. On success it takes only the total count from the message
 * object; on failure it takes the message text.
 */
package cn.sylatec.medtime.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class LikeBeanDeserializer implements JsonDeserializer<LikeBean> {

    @Override
    public LikeBean deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context)
            throws JsonParseException {

        LikeBean bean = new LikeBean();
        JsonObject jsonObject = jsonElement.getAsJsonObject();

        // success and status are required keys and are read before branching.
        bean.success = jsonObject.get("success").getAsBoolean();
        bean.status = jsonObject.get("status").getAsInt();

        if (bean.success) {
            // On success message must be an object holding an integer total, so message {total: 3}
            // gives total 3 and leaves the message string null.
            bean.total = jsonObject.get("message").getAsJsonObject().get("total").getAsInt();
        } else {
            // On failure message must be a primitive value; an object here makes getAsString
            // throw.
            bean.message = jsonObject.get("message").getAsString();
        }
        return bean;
    }


}
