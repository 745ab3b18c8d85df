/*
 * Gson deserializer for CMSBeanMessage that reads success and status, then treats message as the
 * typed payload on success and as error text otherwise.
 */
package cn.sylatec.medtime.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class CMSBeanMessageDeserializer implements JsonDeserializer<CMSBeanMessage<?>> {

    @Override
    @SuppressWarnings("unchecked")
    public CMSBeanMessage<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        CMSBeanMessage bean = new CMSBeanMessage();
        JsonObject object = json.getAsJsonObject();
        bean.success = object.get("success").getAsBoolean();
        // status is read without a has check, so a reply lacking it cannot be parsed.
        bean.status = object.get("status").getAsInt();
        if (object.has("impresionId")) {
            bean.impresionId = object.get("impresionId").getAsString();
        }
        // typeOfT must be parameterized, such as CMSBeanMessage<ArticleBean>; a raw type makes the
        // ParameterizedType cast fail.
        if (bean.success) {
            //获取实际数据类型
            Type type = ((ParameterizedType) typeOfT).getActualTypeArguments()[0];

            /* 直接解析数据 */
            JsonElement messageValue = object.get("message");
            bean.bean = context.deserialize(messageValue, type);
        } else {
            // On failure message must be a JSON primitive, and bean stays null.
            bean.message = object.get("message").getAsString();
        }
        return bean;
    }
}
