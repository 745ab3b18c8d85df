/*
 * Turns a JSON response envelope into an OrganizationMessage for Gson. The success and status keys
 * are read first. When success is true, the shared "message" key is read as an organization
 * object; otherwise it is read as error text.
 */
package cn.sylatec.medtime.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class OrganizationMessageDeserializer implements JsonDeserializer<OrganizationMessage> {

    @Override
    public OrganizationMessage deserialize(JsonElement json, Type type, JsonDeserializationContext context)
            throws JsonParseException {
        OrganizationMessage rm = new OrganizationMessage();
        JsonObject jobject = json.getAsJsonObject();

        // Both keys are required: a missing one makes get return null, and the chained
        // getAsBoolean or getAsInt call then throws.
        rm.success = jobject.get("success").getAsBoolean();
        rm.status = jobject.get("status").getAsInt();

        if (rm.success) {
            JsonElement element = jobject.get("message");
            rm.bean = context.deserialize(element, OrganizationBean.class);
        } else {
            rm.message = jobject.get("message").getAsString();
        }

        return rm;
    }

}
