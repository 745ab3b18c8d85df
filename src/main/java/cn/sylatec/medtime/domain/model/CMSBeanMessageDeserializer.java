/*
 * Builds a CMSBeanMessage from JSON, reading the envelope fields itself. It hands the message
 * element to Gson as the type argument T taken from the requested type. On success, message holds
 * the payload; on failure, it holds a plain error string.
 */
package cn.sylatec.medtime.domain.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class CMSBeanMessageDeserializer implements JsonDeserializer<CMSBeanMessage<?>> {

    public CMSBeanMessageDeserializer() {

    }

    @Override
    public CMSBeanMessage<?> deserialize(JsonElement json, Type typeOfT,
                                                       JsonDeserializationContext context) throws JsonParseException {
        CMSBeanMessage<?> t = new CMSBeanMessage<>();
        JsonObject jObject = json.getAsJsonObject();
        // success and status must both be present. A missing key makes get return null, and the
        // next call then throws.
        t.success = jObject.get("success").getAsBoolean();
        t.status = jObject.get("status").getAsInt();
        if (jObject.has("impresionId")) {
            t.impresionId = jObject.get("impresionId").getAsString();
        }
        if (t.success) {
            // typeOfT must be a parameterized type such as CMSBeanMessage<Foo>, which yields Foo
            // here. A raw type fails this cast.
            Type trueType = ((ParameterizedType) typeOfT).getActualTypeArguments()[0];
            JsonElement messageElement = jObject.get("message");
            t.bean = context.deserialize(messageElement, trueType);
        } else {
            JsonElement messageElement = jObject.get("message");
            t.message = messageElement.getAsString();
        }
        return t;
    }

}
