/*
 * Turns a response into a TopicDetailBean. On success message holds an array of topics, of which
 * only the first is kept; on failure it holds error text.
 */
package cn.sylatec.medtime.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TopicDetailBeanDeserializer implements JsonDeserializer<TopicDetailBean> {

    @Override
    public TopicDetailBean deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {

        TopicDetailBean bean = new TopicDetailBean();
        JsonObject jsonObject = jsonElement.getAsJsonObject();

        bean.success = jsonObject.get("success").getAsBoolean();
        bean.status = jsonObject.get("status").getAsInt();

        if (bean.success) {

            JsonElement messageJsonObject = jsonObject.get("message");

            // The anonymous TypeToken subclass preserves the ArrayList<TopicBean> element type, so
            // the context builds TopicBean objects.
            List<TopicBean> list = context.deserialize(messageJsonObject,
                    new TypeToken<ArrayList<TopicBean>>() {
                    }.getType());

            // An empty array or a null result leaves bean null, so callers must check it even when
            // success is true. With two topics in the array, only index 0 is kept.
            if (list != null && !list.isEmpty())
                bean.bean = list.get(0);

        } else {
            bean.message = jsonObject.get("message").getAsString();
        }
        return bean;
    }

}
