/*
 * Turns a book-list JSON reply into a BookListResponse by hand rather than by plain reflection, so
 * the list can come from either of two keys. The page counters land both in flat fields and in a
 * nested page object. The success flag gates the page and list parsing, while the error code is
 * read whenever it is present. When success is false, the list and the page object stay null.
 */
package cn.sylatec.medtime.domain.model;

import cn.sylatec.medtime.model.BookPageBean;
import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BookListResponseDeserializer implements JsonDeserializer<BookListResponse> {

    @Override
    public BookListResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        throws JsonParseException {
        BookListResponse response = new BookListResponse();
        JsonObject jObject = json.getAsJsonObject();
        // success is required. If the key is absent, get returns null and this call throws a
        // NullPointerException instead of a parse error.
        response.success = jObject.get("success").getAsBoolean();
        if (jObject.has("idxyer_error")) {
            response.idxyer_error = jObject.get("idxyer_error").getAsInt();
        }
        if (response.success) {
            if (jObject.has("pageBean")) {
                JsonObject pageBean = jObject.get("pageBean").getAsJsonObject();
                // Once pageBean is present, total, size and current are each required inside it.
                // The whole object is then deserialized again, so the same counters exist in two
                // places.
                response.total = pageBean.get("total").getAsInt();
                response.size = pageBean.get("size").getAsInt();
                response.current = pageBean.get("current").getAsInt();
                response.pageBean = context.deserialize(pageBean , BookPageBean.class);
            }
            // 列表可能在 items 或 books 字段中
            JsonElement listElement = null;
            // items wins when both keys exist. When neither exists, list stays null rather than
            // empty.
            if (jObject.has("items")) {
                listElement = jObject.get("items");
            } else if (jObject.has("books")) {
                listElement = jObject.get("books");
            }
            if (listElement != null) {
                response.list = context.deserialize(listElement , new TypeToken<ArrayList<BookBean>>() {
                }.getType());
            }

        }

        return response;
    }
}
