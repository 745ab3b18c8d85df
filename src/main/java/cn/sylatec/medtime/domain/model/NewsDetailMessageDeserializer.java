/*
 * Builds a NewsDetailMessage by reading the status fields by hand and passing the payload to Gson
 * as a NewsDetailBean.
 */
package cn.sylatec.medtime.domain.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * 资讯详情网络返回反序列化器
 */
public class NewsDetailMessageDeserializer implements JsonDeserializer<NewsDetailMessage> {

    @Override
    public NewsDetailMessage deserialize(JsonElement json, Type typeOfT,
            JsonDeserializationContext context) throws JsonParseException {
        NewsDetailMessage message = new NewsDetailMessage();
        JsonObject object = json.getAsJsonObject();
        // success and status are read without a has() check, so a response lacking either fails
        // here.
        message.success = object.get("success").getAsBoolean();
        message.status = object.get("status").getAsInt();
        if (object.has("impresionId")) {
            message.impresionId = object.get("impresionId").getAsString();
        }
        if (message.success) {
            // The payload is looked for under "message" first; if that yields null because the key
            // is missing or JSON null, "bean" is tried instead.
            message.bean = context.deserialize(object.get("message"), NewsDetailBean.class);
            if (message.bean == null) {
                message.bean = context.deserialize(object.get("bean"), NewsDetailBean.class);
            }
        } else {
            // On failure "message" must be a plain string; an object or array there throws.
            message.message = object.get("message").getAsString();
        }
        return message;
    }
}
