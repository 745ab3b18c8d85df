/*
 * Builds a SpecialUpdateNoticeMessage from a JSON envelope. On success only latestDate is taken
 * from the nested "message" object; on failure "message" is error text.
 */
package cn.sylatec.medtime.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * 专栏-首页-有所更新的专栏
 */
public class SpecialUpdateNoticeMessageDeserializer implements JsonDeserializer<SpecialUpdateNoticeMessage> {

  @Override
  public SpecialUpdateNoticeMessage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
    SpecialUpdateNoticeMessage rm = new SpecialUpdateNoticeMessage();
    JsonObject jobject = json.getAsJsonObject();

    rm.success = jobject.get("success").getAsBoolean();
    rm.status = jobject.get("status").getAsInt();

    if (rm.success) {
      JsonObject message = jobject.get("message").getAsJsonObject();

      // latestDate is required on success and is read as a long, so a numeric value beyond int
      // range still fits.
      rm.latestDate = message.get("latestDate").getAsLong();

    } else {
      rm.message = jobject.get("message").getAsString();
    }

    return rm;
  }

}
