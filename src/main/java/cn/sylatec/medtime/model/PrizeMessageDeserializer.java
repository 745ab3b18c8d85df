/*
 * Builds a PrizeMessage from a JSON envelope by hand. On success the four prize strings are copied
 * out of the nested "message" object. On failure "message" is taken as error text, and success and
 * status are read in both cases.
 */
package cn.sylatec.medtime.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class PrizeMessageDeserializer implements JsonDeserializer<PrizeMessage> {

  @Override
  public PrizeMessage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
    PrizeMessage rm = new PrizeMessage();
    JsonObject jobject = json.getAsJsonObject();

    rm.success = jobject.get("success").getAsBoolean();
    rm.status = jobject.get("status").getAsInt();

    if (rm.success) {
      // On success, "message" must be an object that contains type, description, code and usage; a
      // missing key makes the chained getAsString throw.
      JsonObject jo = jobject.get("message").getAsJsonObject();

      rm.type = jo.get("type").getAsString();
      rm.description = jo.get("description").getAsString();
      rm.code = jo.get("code").getAsString();
      rm.usage = jo.get("usage").getAsString();
    } else {
      rm.message = jobject.get("message").getAsString();
    }

    return rm;
  }

}
