/*
 * Builds a VoteDetail from a response. On success it deserializes message into a VoteBean; on
 * failure it reads message as text.
 */
package cn.sylatec.medtime.model;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * 投票
 */
public class VoteDetailDeserializer implements JsonDeserializer<VoteDetail> {

    @Override
    public VoteDetail deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        VoteDetail bean = new VoteDetail();
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        // success and status are required keys and must be read before branching.
        bean.success = jsonObject.get("success").getAsBoolean();
        bean.status = jsonObject.get("status").getAsInt();
        if (bean.success) {
            // On success message must be a JSON object, since getAsJsonObject throws for anything
            // else; the VoteBean is then built by the context's adapters.
            bean.bean = context.deserialize(jsonObject.get("message").getAsJsonObject(),VoteBean.class);
        } else {
            JsonElement message = jsonObject.get("message");
            // On failure, a missing message key or a JSON null is tolerated here and becomes null,
            // which the check below then replaces.
            bean.message = message == null || message.isJsonNull() ? null : message.getAsString();

            // A null or empty failure text falls back to a fixed one, so message is never empty on
            // failure.
            if (TextUtils.isEmpty(bean.message))
                bean.message = "投票失败";
        }
        return bean;
    }
}
