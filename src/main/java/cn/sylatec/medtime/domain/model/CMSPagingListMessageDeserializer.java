/*
 * Converts a paged CMS JSON reply into a CMSPagingListMessage. It parses the envelope and paging
 * counters directly, then deserializes each list element as the element type named by the
 * requested generic type. On success the list is never null, because a missing, non-array or empty
 * list becomes an empty list. On failure only the error message string is kept.
 */
package cn.sylatec.medtime.domain.model;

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
    public CMSPagingListMessage<?> deserialize(JsonElement json, Type typeOfT,
                                                               JsonDeserializationContext context) throws JsonParseException {
        CMSPagingListMessage<?> t = new CMSPagingListMessage<>();
        JsonObject jObject = json.getAsJsonObject();
        t.success = jObject.get("success").getAsBoolean();
        t.status = jObject.get("status").getAsInt();
        if (jObject.has("impresionId")) {
            t.impresionId = jObject.get("impresionId").getAsString();
        }
        if (t.success) {
            // On success, message must be a JSON object. total, limit and pge are optional and
            // stay 0 when absent.
            JsonObject message = jObject.get("message").getAsJsonObject();
            if (message.has("total")) {
                t.total = message.get("total").getAsInt();
            }
            if (message.has("limit")) {
                t.limit = message.get("limit").getAsInt();
            }
            if (message.has("pge")) {
                t.pge = message.get("pge").getAsInt();
            }
            JsonElement listElement = message.get("list");
            if (listElement != null && listElement.isJsonArray()) {
                JsonArray array = listElement.getAsJsonArray();
                if (array.size() > 0) {
                    // The element type comes from the type argument, for example Foo for
                    // CMSPagingListMessage<Foo>. It is looked up only when there are elements to
                    // convert.
                    Type trueType = ((ParameterizedType) typeOfT).getActualTypeArguments()[0];
                    List<Object> list = new ArrayList<>();
                    for (int i = 0; i < array.size(); i++) {
                        Object bean = context.deserialize(array.get(i), trueType);
                        list.add(bean);
                    }
                    // The raw cast lets the Object list fill the wildcard-typed field.
                    t.list = (List) list;
                } else {
                    // Collections.emptyList is immutable, so callers cannot add items to this
                    // list.
                    t.list = Collections.emptyList();
                }
            } else {
                t.list = Collections.emptyList();
            }
        } else {
            JsonElement messageElement = jObject.get("message");
            t.message = messageElement.getAsString();
        }
        return t;
    }

}
