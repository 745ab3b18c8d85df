/*
 * A Gson deserializer that turns a CMS response into a NewsDetailMessage. It first copies success,
 * status and an optional impresionId. It then either parses the article detail or keeps the error
 * text, depending on success.
 */
package cn.sylatec.medtime.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class NewsDetailMessageDeserializer implements JsonDeserializer<NewsDetailMessage> {
    private static final String MESSAGE = "message";
    private static final String BEAN = "bean";

    @Override
    public NewsDetailMessage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        NewsDetailMessage bean = new NewsDetailMessage();
        JsonObject jo = json.getAsJsonObject();
        // success and status are read unconditionally, so if either key is missing, get returns
        // null and the accessor call throws.
        bean.success = jo.get("success").getAsBoolean();
        bean.status = jo.get("status").getAsInt();
        if (jo.has("impresionId")) {
            bean.impresionId = jo.get("impresionId").getAsString();
        }
        if (bean.success) {
            // The context returns null when message is missing or JSON null, and that triggers the
            // bean fallback below. For example, {success:true, bean:{...}} with no message yields
            // the detail from bean.
            bean.bean = context.deserialize(jo.get(MESSAGE), NewsDetailBean.class);
            // message 为空时读取 bean 字段
            if (bean.bean == null) {
                bean.bean = context.deserialize(jo.get(BEAN), NewsDetailBean.class);
            }
        } else {
            // On failure, message must be a plain string, or getAsString throws.
            bean.message = jo.get(MESSAGE).getAsString();
        }
        return bean;
    }
}
