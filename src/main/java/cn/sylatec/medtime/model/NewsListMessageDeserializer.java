/*
 * A Gson deserializer for news list responses. It reads success, status and an optional
 * impresionId. On success it unpacks the nested message object into the paging counters, the
 * NewsBean list and an optional ad list. On failure it keeps only the message string.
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
import java.util.List;

public class NewsListMessageDeserializer implements JsonDeserializer<NewsListMessage<NewsBean>> {
    @Override
    public NewsListMessage<NewsBean> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        NewsListMessage<NewsBean> result = new NewsListMessage<>();

        JsonObject object = json.getAsJsonObject();

        result.success = object.get("success").getAsBoolean();
        result.status = object.get("status").getAsInt();
        if(object.has("impresionId")){
            result.impresionId = object.get("impresionId").getAsString();
        }
        if (result.success) {
            // On success, message must be a JSON object. total and limit keep their defaults when
            // their keys are absent.
            JsonObject message = object.get("message").getAsJsonObject();
            if (message.has("total")) {
                result.total = message.get("total").getAsInt();
            }
            if (message.has("limit")) {
                result.limit = message.get("limit").getAsInt();
            }
            // The TypeToken keeps the generic ArrayList<NewsBean> type that a plain class literal
            // would erase, so Gson builds NewsBean elements instead of generic maps.
            Type type = new TypeToken<ArrayList<NewsBean>>() {
            }.getType();
            // list is read even when the key is absent, and in that case the context returns null
            // rather than an empty list.
            result.list = context.deserialize(message.get("list"), type);
            if (message.has("adList")) {
                Type typeAdList = new TypeToken<ArrayList<NewsAdBean>>() {
                }.getType();
                // adList stays null when the key is missing, so readers must check it for null
                // before use.
                result.adList = context.deserialize(message.get("adList"), typeAdList);
            }
        } else {
            result.message = object.get("message").getAsString();
        }
        return result;
    }
}
