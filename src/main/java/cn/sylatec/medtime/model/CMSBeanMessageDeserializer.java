package cn.sylatec.medtime.model;

import com.google.gson.j;
import com.google.gson.k;
import com.google.gson.l;
import com.google.gson.o;
import com.google.gson.p;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * typeOfT must be parameterized, e.g. CMSBeanMessage<ArticleBean>; a raw type fails the
 * ParameterizedType cast.
 */
public class CMSBeanMessageDeserializer implements k<CMSBeanMessage<?>> {

    @Override
    @SuppressWarnings("unchecked")
    public CMSBeanMessage<?> deserialize(l json, Type typeOfT, j context) throws p {

        CMSBeanMessage bean = new CMSBeanMessage();
        o object = json.l();
        bean.success = object.b("success").g();
        bean.status = object.b("status").f();
        // Optional key; impresionId stays null when its check fails.
        if (object.a("impresionId")) {
            bean.impresionId = object.b("impresionId").c();
        }
        // The same message key holds the typed payload on success and the error text on failure.
        if (bean.success) {
            //获取实际数据类型
            Type type = ((ParameterizedType) typeOfT).getActualTypeArguments()[0];

            /* 直接解析数据 */
            l messageValue = object.b("message");
            bean.bean = context.a(messageValue, type);
        } else {
            bean.message = object.b("message").c();
        }
        return bean;
    }
}
