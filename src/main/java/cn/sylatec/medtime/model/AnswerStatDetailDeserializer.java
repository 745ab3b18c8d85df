/*
 * Turns a response object into an AnswerStatDetailBean, where the meaning of message depends on
 * success. On success message holds the stats object; on failure it holds error text.
 */
package cn.sylatec.medtime.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

//统计详情
public class AnswerStatDetailDeserializer implements JsonDeserializer<AnswerStatDetailBean> {

    @Override
    public AnswerStatDetailBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        AnswerStatDetailBean bean = new AnswerStatDetailBean();

        JsonObject jsonObject = json.getAsJsonObject();
        // Both success and status are required keys: a missing key makes get return null, and the
        // getAs call then throws.
        bean.success = jsonObject.get("success").getAsBoolean();
        bean.status = jsonObject.get("status").getAsInt();

        if (bean.success) {
            // Delegates to the context so AnswerStatBean is built by the Gson instance's own
            // adapters; the message string stays null on this path.
            bean.bean = context.deserialize(jsonObject.get("message"), AnswerStatBean.class);
        } else {
            bean.message = jsonObject.get("message").getAsString();
        }
        return bean;
    }
}
