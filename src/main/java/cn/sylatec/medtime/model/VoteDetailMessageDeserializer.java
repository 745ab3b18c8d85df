/*
 * Builds a VoteDetailMessage from a JSON envelope. On success the "message" object becomes a
 * VoteBean. On failure the error text is read leniently, with a built-in default.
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
 * 投票详情
 */
public class VoteDetailMessageDeserializer implements JsonDeserializer<VoteDetailMessage> {

    @Override
    public VoteDetailMessage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        VoteDetailMessage rm = new VoteDetailMessage();
        JsonObject jobject = json.getAsJsonObject();

        rm.success = jobject.get("success").getAsBoolean();
        rm.status = jobject.get("status").getAsInt();
        if (rm.success) {
            JsonObject innerMessage = jobject.get("message").getAsJsonObject();

            rm.bean = context.deserialize(innerMessage, VoteBean.class);
        } else {
            JsonElement msgElement = jobject.get("message");
            // Unlike the sibling deserializers, a missing or JSON null "message" is tolerated here
            // and yields null instead of an exception.
            rm.message = (msgElement == null || msgElement.isJsonNull()) ? null : msgElement.getAsString();
            // TextUtils.isEmpty covers both null and "", so either case gets the fixed default
            // failure text.
            if (TextUtils.isEmpty(rm.message)) {
                rm.message = "投票失败";
            }
        }

        return rm;
    }

}
