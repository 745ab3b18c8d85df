package cn.sylatec.medtime.model;

import com.google.gson.c.a_2;
import com.google.gson.j;
import com.google.gson.k;
import com.google.gson.l;
import com.google.gson.o;
import com.google.gson.p;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NewsListMessageDeserializer implements k<NewsListMessage<NewsBean>> {
    @Override
    public NewsListMessage<NewsBean> deserialize(l json, Type typeOfT, j context) throws p {
        NewsListMessage<NewsBean> result = new NewsListMessage<>();

        o object = json.l();

        result.success = object.b("success").g();
        result.status = object.b("status").f();
        if(object.a("impresionId")){
            result.impresionId = object.b("impresionId").c();
        }
        if (result.success) {
            o message = object.b("message").l();
            // total and limit are optional. Missing keys leave the inherited defaults.
            if (message.a("total")) {
                result.total = message.b("total").f();
            }
            if (message.a("limit")) {
                result.limit = message.b("limit").f();
            }
            Type type = new a_2<ArrayList<NewsBean>>() {
            }.getType();
            // Unlike total, limit and adList, list is read with no presence check.
            result.list = context.a(message.b("list"), type);
            // adList stays null when the key is absent.
            if (message.a("adList")) {
                Type typeAdList = new a_2<ArrayList<NewsAdBean>>() {
                }.getType();
                result.adList = context.a(message.b("adList"), typeAdList);
            }
        } else {
            // On failure the message key is read as text rather than as an object, and no paging
            // fields are set.
            result.message = object.b("message").c();
        }
        return result;
    }
}
