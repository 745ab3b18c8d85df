/*
 * Gson deserializer that builds a BookListResponse by hand, reading success and idxyer_error
 * first, then paging and the book list only when success is true.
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

public class BookListResponseDeserializer implements JsonDeserializer<BookListResponse> {
    @Override
    public BookListResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        BookListResponse bean = new BookListResponse();
        JsonObject object = json.getAsJsonObject();
        // The success key is required; without it get returns null and getAsBoolean throws.
        bean.success = object.get("success").getAsBoolean();

        // Without idxyer_error the field stays 0, so tokenExpire reports false.
        if (object.has("idxyer_error")) {
            bean.idxyer_error = object.get("idxyer_error").getAsInt();
        }

        // On a failed reply pageBean and list stay null and the counters stay 0, so callers must
        // check success first.
        if (bean.success) {
            if (object.has("pageBean")) {
                // When pageBean is present, its total, size and current keys must be present too,
                // since each is read without a has check.
                JsonObject pageObject = object.get("pageBean").getAsJsonObject();
                // The three counters are copied out, and then the whole block is also mapped to
                // BookPageBean, so both forms are filled.
                bean.total = pageObject.get("total").getAsInt();
                bean.size = pageObject.get("size").getAsInt();
                bean.current = pageObject.get("current").getAsInt();
                bean.pageBean = context.deserialize(pageObject, BookPageBean.class);
            }

            // the book list comes under either "items" or "books"
            JsonElement listElement = null;
            // items is checked first, so when both keys exist books is ignored; with neither, list
            // stays null.
            if (object.has("items")) {
                listElement = object.get("items");
            } else if (object.has("books")) {
                listElement = object.get("books");
            }
            if (listElement != null) {
                // The anonymous TypeToken subclass keeps the generic ArrayList<BookBean> type,
                // which a plain class literal would lose to erasure.
                Type type = new TypeToken<ArrayList<BookBean>>() {
                }.getType();
                bean.list = context.deserialize(listElement, type);
            }
        }
        return bean;
    }
}
