/*
 * Builds a BookListMessage from a response whose book list can arrive under either an items key or
 * a books key. It reads success first, then idxyer_error when present. Only on success does it
 * fill the paging counters and the list, so a failed response carries just those two fields.
 */
package cn.sylatec.medtime.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class BookListMessageDeserializer implements JsonDeserializer<BookListMessage> {

    @Override
    public BookListMessage deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        BookListMessage message = new BookListMessage();

        JsonObject jsonObject = jsonElement.getAsJsonObject();

        message.success = jsonObject.get("success").getAsBoolean();

        // An absent idxyer_error leaves the int at 0, which tokenExpire treats as not expired
        // because it checks only for 100.
        if (jsonObject.has("idxyer_error"))
            message.idxyer_error = jsonObject.get("idxyer_error").getAsInt();

        if (message.success) {

            // pageBean is optional, and without it total, size and current stay 0. When pageBean
            // is present, all three keys are required.
            if (jsonObject.has("pageBean")) {

                JsonObject pageBean = jsonObject.get("pageBean").getAsJsonObject();

                message.total = pageBean.get("total").getAsInt();
                message.size = pageBean.get("size").getAsInt();
                message.current = pageBean.get("current").getAsInt();
            }

            JsonElement itemsJsonElement = null;

            // items wins when both keys exist. With neither key, list stays null rather than
            // empty.
            if (jsonObject.has("items")) {

                itemsJsonElement = jsonObject.get("items");

            } else if (jsonObject.has("books")) {

                itemsJsonElement = jsonObject.get("books");
            }

            if (itemsJsonElement != null) {
                // The anonymous TypeToken subclass keeps the ArrayList<BookBean> type at runtime,
                // so the context builds BookBean elements.
                message.list = context.deserialize(itemsJsonElement, new TypeToken<ArrayList<BookBean>>(){}.getType());
            }
        }
        return message;
    }


}
