/*
 * Builds a SearchListMessage from a JSON envelope. Success, status and an optional top-level
 * impresionId are read first. On success, the nested "message" object supplies total, limit, the
 * result list and an optional abtest_response; on failure, "message" is error text.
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

public class SearchListMessageDeserializer implements JsonDeserializer<SearchListMessage> {

  @Override
  public SearchListMessage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
    SearchListMessage rm = new SearchListMessage();
    JsonObject jobject = json.getAsJsonObject();

    rm.success = jobject.get("success").getAsBoolean();
    rm.status = jobject.get("status").getAsInt();
    // This key is read before the success branch, so impresionId is kept even on a failed
    // response.
    if (jobject.has("impresionId")) {
      rm.impresionId = jobject.get("impresionId").getAsString();
    }
    if (rm.success) {
      JsonObject jo = jobject.get("message").getAsJsonObject();

      rm.total = jo.get("total").getAsInt();
      rm.limit = jo.get("limit").getAsInt();

      // The anonymous TypeToken keeps the SearchBean element type at runtime, so entries are built
      // as SearchBean objects through any adapter registered for that type.
      Type listType = new TypeToken<ArrayList<SearchBean>>() {
      }.getType();
      rm.list = context.deserialize(jo.get("list"), listType);
      if (jo.has("abtest_response")) {
        rm.abtest_response = jo.get("abtest_response").getAsString();
      }
    } else {
      rm.message = jobject.get("message").getAsString();
    }

    return rm;
  }

}
