/*
 * Converts a JSON envelope into a ProfessorMessage. Success and status are copied first. Then
 * "message" is handed back to Gson as a ProfessorBean when success is true, or kept as error text
 * when it is false.
 */
package cn.sylatec.medtime.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ProfessorMessageDeserializer implements JsonDeserializer<ProfessorMessage> {

    @Override
    public ProfessorMessage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        ProfessorMessage rm = new ProfessorMessage();
        JsonObject jobject = json.getAsJsonObject();

        rm.success = jobject.get("success").getAsBoolean();
        rm.status = jobject.get("status").getAsInt();
        if (rm.success) {
            JsonElement element = jobject.get("message");

            // Delegating through the context lets any adapter registered on the Gson instance for
            // ProfessorBean take effect.
            rm.bean = context.deserialize(element, ProfessorBean.class);
        } else {
            rm.message = jobject.get("message").getAsString();
        }

        return rm;
    }

}
