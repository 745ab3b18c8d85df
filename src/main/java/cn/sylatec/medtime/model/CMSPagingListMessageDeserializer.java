/*
 * Gson deserializer for CMSPagingListMessage that reads success and status, then on success
 * unpacks message as an object holding paging counters and a list decoded item by item into the
 * type argument.
 */
package cn.sylatec.medtime.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CMSPagingListMessageDeserializer implements JsonDeserializer<CMSPagingListMessage<?>> {
    @Override
    @SuppressWarnings("unchecked")
    public CMSPagingListMessage<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        CMSPagingListMessage bean = new CMSPagingListMessage();
        JsonObject object = json.getAsJsonObject();
        bean.success = object.get("success").getAsBoolean();
        bean.status = object.get("status").getAsInt();
        if (object.has("impresionId")) {
            bean.impresionId = object.get("impresionId").getAsString();
        }
        if (bean.success) {
            // On success message must be a JSON object, or getAsJsonObject throws.
            JsonObject messageValue = object.get("message").getAsJsonObject();
            // Missing total, limit or pge leave that field at 0.
            if (messageValue.has("total")) {
                bean.total = messageValue.get("total").getAsInt();
            }
            if (messageValue.has("limit")) {
                bean.limit = messageValue.get("limit").getAsInt();
            }
            if (messageValue.has("pge")) {
                bean.pge = messageValue.get("pge").getAsInt();
            }
            JsonElement list = messageValue.get("list");
            // On the success path a missing list, a non-array value and an empty array all end as
            // an empty list, never null.
            if (list != null && list.isJsonArray()) {
                JsonArray jsonElements = list.getAsJsonArray();
                if (jsonElements.size() > 0) {
                    // typeOfT must be parameterized, such as CMSPagingListMessage<ArticleBean>; it
                    // is read only when there are elements to decode.
                    Type type = ((ParameterizedType) typeOfT).getActualTypeArguments()[0];
                    List<Object> messages = new ArrayList<>();
                    for (int index = 0; index < jsonElements.size(); index++) {
                        Object item = context.deserialize(jsonElements.get(index), type);
                        messages.add(item);
                    }
                    bean.list = messages;
                } else {
                    // Collections.emptyList is immutable, unlike the ArrayList filled above, so
                    // callers cannot add to list here.
                    bean.list = Collections.emptyList();
                }
            } else {
                bean.list = Collections.emptyList();
            }
        } else {
            // The failure path stores the message text and leaves list null.
            bean.message = object.get("message").getAsString();
        }
        return bean;
    }
}
