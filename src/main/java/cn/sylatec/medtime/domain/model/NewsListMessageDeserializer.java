/*
 * Builds a NewsListMessage<NewsBean> from a list response. The top-level success, status and
 * optional impresionId are read directly. On success, the nested "message" object supplies the
 * paging numbers, the news list and optional ads. Because the declared type is
 * NewsListMessage<NewsBean>, it applies only to that parameterised type.
 */
package cn.sylatec.medtime.domain.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 列表网络返回反序列化器
 */
public class NewsListMessageDeserializer implements JsonDeserializer<NewsListMessage<NewsBean>> {

    @Override
    public NewsListMessage<NewsBean> deserialize(JsonElement json, Type typeOfT,
            JsonDeserializationContext context) throws JsonParseException {
        NewsListMessage<NewsBean> message = new NewsListMessage<>();
        JsonObject object = json.getAsJsonObject();
        message.success = object.get("success").getAsBoolean();
        message.status = object.get("status").getAsInt();
        if (object.has("impresionId")) {
            message.impresionId = object.get("impresionId").getAsString();
        }
        if (message.success) {
            // On success "message" must be a JSON object; any other shape throws here.
            JsonObject dataObj = object.get("message").getAsJsonObject();
            // total and limit are left untouched when their keys are absent.
            if (dataObj.has("total")) {
                message.total = dataObj.get("total").getAsInt();
            }
            if (dataObj.has("limit")) {
                message.limit = dataObj.get("limit").getAsInt();
            }
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // NewsBean items instead of untyped maps; a missing "list" leaves list null.
            Type beanListType = new TypeToken<ArrayList<NewsBean>>() {
            }.getType();
            message.list = context.deserialize(dataObj.get("list"), beanListType);
            // adList is optional; without the key the field stays null.
            if (dataObj.has("adList")) {
                Type adListType = new TypeToken<ArrayList<NewsAdBean>>() {
                }.getType();
                message.adList = context.deserialize(dataObj.get("adList"), adListType);
            }
        } else {
            // On failure "message" is expected to be the error text as a string.
            message.message = object.get("message").getAsString();
        }
        return message;
    }
}
