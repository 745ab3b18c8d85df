/*
 * Builds a TagListMessage from a JSON envelope. Success and status are copied first. Then
 * "message" is parsed as a TagBean array on success, or read as error text on failure.
 */
package cn.sylatec.medtime.model;

import cn.sylatec.medtime.domain.model.TagBean;
import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TagListMessageDeserializer implements JsonDeserializer<TagListMessage> {

  @Override
  public TagListMessage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
    TagListMessage rm = new TagListMessage();
    JsonObject jobject = json.getAsJsonObject();

    rm.success = jobject.get("success").getAsBoolean();
    rm.status = jobject.get("status").getAsInt();
    if (rm.success) {
      JsonElement element = jobject.get("message");

      // The anonymous TypeToken keeps the TagBean element type at runtime, so Gson creates TagBean
      // objects for each array entry.
      Type listType = new TypeToken<ArrayList<TagBean>>() {
      }.getType();
      rm.list = context.deserialize(element, listType);
    } else {
      rm.message = jobject.get("message").getAsString();
    }

    return rm;
  }

}
