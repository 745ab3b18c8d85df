package cn.sylatec.medtime.domain.model;

import com.google.gson.j;
import com.google.gson.k;
import com.google.gson.l;
import com.google.gson.o;
import com.google.gson.p;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class CMSBeanMessageDeserializer implements k<CMSBeanMessage<?>> {

    public CMSBeanMessageDeserializer() {

    }

    @Override
    public CMSBeanMessage<?> deserialize(l json, Type typeOfT,
                                                       j context) throws p {
        CMSBeanMessage<?> t = new CMSBeanMessage<>();
        o jObject = json.l();
        t.success = jObject.b("success").g();
        t.status = jObject.b("status").f();
        if (jObject.a("impresionId")) {
            t.impresionId = jObject.b("impresionId").c();
        }
        if (t.success) {
            // typeOfT must be parameterized, as in CMSBeanMessage<Foo>; a raw type throws
            // ClassCastException here.
            Type trueType = ((ParameterizedType) typeOfT).getActualTypeArguments()[0];
            // The message key holds the payload on success and an error string on failure.
            l kArr = jObject.b("message");
            t.bean = context.a(kArr, trueType);
        } else {
            l kArr = jObject.b("message");
            t.message = kArr.c();
        }
        return t;
    }

}
