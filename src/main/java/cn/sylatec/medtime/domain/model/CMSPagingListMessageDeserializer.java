package cn.sylatec.medtime.domain.model;

import com.google.gson.i;
import com.google.gson.j;
import com.google.gson.k;
import com.google.gson.l;
import com.google.gson.o;
import com.google.gson.p;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CMSPagingListMessageDeserializer implements k<CMSPagingListMessage<?>> {

    @Override
    public CMSPagingListMessage<?> deserialize(l json, Type typeOfT,
                                                               j context) throws p {
        CMSPagingListMessage<?> t = new CMSPagingListMessage<>();
        o jObject = json.l();
        t.success = jObject.b("success").g();
        t.status = jObject.b("status").f();
        if (jObject.a("impresionId")) {
            t.impresionId = jObject.b("impresionId").c();
        }
        if (t.success) {
            o message = jObject.b("message").l();
            // Paging numbers missing from message stay 0.
            if (message.a("total")) {
                t.total = message.b("total").f();
            }
            if (message.a("limit")) {
                t.limit = message.b("limit").f();
            }
            if (message.a("pge")) {
                t.pge = message.b("pge").f();
            }
            l kArr = message.b("list");
            if (kArr.h()) {
                i array = kArr.m();
                if (array.a() > 0) {
                    // typeOfT must be parameterized; a raw CMSPagingListMessage type throws
                    // ClassCastException here.
                    Type trueType = ((ParameterizedType) typeOfT).getActualTypeArguments()[0];
                    List<Object> list = new ArrayList<>();
                    // Each element is converted on its own, using the type argument of typeOfT.
                    for (int i = 0; i < array.a(); i++) {
                        Object bean = context.a(array.a(i), trueType);
                        list.add(bean);
                    }
                    // Raw cast needed because the element type is only known at runtime.
                    t.list = (List) list;
                } else {
                    // Both fallbacks give an immutable empty list, so list is never null on
                    // success, but adding to it throws.
                    t.list = Collections.emptyList();
                }
            } else {
                t.list = Collections.emptyList();
            }
        } else {
            // On failure message is read as the error text instead of an object.
            l kArr = jObject.b("message");
            t.message = kArr.c();
        }
        return t;
    }

}
