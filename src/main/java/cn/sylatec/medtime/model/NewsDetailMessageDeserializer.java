package cn.sylatec.medtime.model;

import com.google.gson.j;
import com.google.gson.k;
import com.google.gson.l;
import com.google.gson.o;
import com.google.gson.p;

import java.lang.reflect.Type;

public class NewsDetailMessageDeserializer implements k<NewsDetailMessage> {
    private static final String MESSAGE = "message";
    private static final String BEAN = "bean";

    @Override
    public NewsDetailMessage deserialize(l json, Type typeOfT, j context) throws p {
        NewsDetailMessage bean = new NewsDetailMessage();
        o jo = json.l();
        bean.success = jo.b("success").g();
        bean.status = jo.b("status").f();
        // impresionId is optional. When the key is absent, the field keeps its default.
        if (jo.a("impresionId")) {
            bean.impresionId = jo.b("impresionId").c();
        }
        if (bean.success) {
            bean.bean = context.a(jo.b(MESSAGE), NewsDetailBean.class);
            // message 为空时读取 bean 字段
            if (bean.bean == null) {
                bean.bean = context.a(jo.b(BEAN), NewsDetailBean.class);
            }
        } else {
            // On failure the message key is read as text, not as a bean, so the same key has two
            // shapes depending on success.
            bean.message = jo.b(MESSAGE).c();
        }
        return bean;
    }
}
