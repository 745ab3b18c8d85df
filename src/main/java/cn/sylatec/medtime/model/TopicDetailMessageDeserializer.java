/*
 * Builds a TopicDetailMessage from a JSON envelope whose success payload is an array of topics, of
 * which only the first is kept. On failure "message" is error text.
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

public class TopicDetailMessageDeserializer implements JsonDeserializer<TopicDetailMessage> {

  @Override
  public TopicDetailMessage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
    TopicDetailMessage rm = new TopicDetailMessage();
    JsonObject jobject = json.getAsJsonObject();

    rm.success = jobject.get("success").getAsBoolean();
    rm.status = jobject.get("status").getAsInt();
    if (rm.success) {
      JsonElement element = jobject.get("message");

      Type listType = new TypeToken<ArrayList<TopicBean>>() {
      }.getType();
      List<TopicBean> list = context.deserialize(element, listType);
      // An empty array or a null result leaves bean null, so a successful response may carry no
      // topic; with three topics, only index 0 is stored.
      if (list != null && !list.isEmpty()) {
        rm.bean = list.get(0);
      }
    } else {
      rm.message = jobject.get("message").getAsString();
    }

    return rm;
  }

}
