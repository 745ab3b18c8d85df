package cn.sylatec.medtime.model;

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
    @SuppressWarnings("unchecked")
    public CMSPagingListMessage<?> deserialize(l json, Type typeOfT, j context) throws p {
        CMSPagingListMessage bean = new CMSPagingListMessage();
        o object = json.l();
        bean.success = object.b("success").g();
        bean.status = object.b("status").f();
        if (object.a("impresionId")) {
            bean.impresionId = object.b("impresionId").c();
        }
        // On success, message holds an object with total, limit, pge and list; on failure it holds
        // the error text.
        if (bean.success) {
            o messageValue = object.b("message").l();
            // Optional keys; total, limit and pge stay 0 when their checks fail.
            if (messageValue.a("total")) {
                bean.total = messageValue.b("total").f();
            }
            if (messageValue.a("limit")) {
                bean.limit = messageValue.b("limit").f();
            }
            if (messageValue.a("pge")) {
                bean.pge = messageValue.b("pge").f();
            }
            l list = messageValue.b("list");
            // When this check fails or no elements are present, list becomes
            // Collections.emptyList(). That list is immutable, so callers must copy it before
            // adding.
            if (list.h()) {
                i jsonElements = list.m();
                if (jsonElements.a() > 0) {
                    // The element type comes from the declared type argument; a raw
                    // CMSPagingListMessage fails this cast.
                    Type type = ((ParameterizedType) typeOfT).getActualTypeArguments()[0];
                    List<Object> messages = new ArrayList<>();
                    for (int index = 0; index < jsonElements.a(); index++) {
                        // Elements are mapped one at a time, keeping the server's order.
                        Object item = context.a(jsonElements.a(index), type);
                        messages.add(item);
                    }
                    bean.list = messages;
                } else {
                    bean.list = Collections.emptyList();
                }
            } else {
                bean.list = Collections.emptyList();
            }
        } else {
            bean.message = object.b("message").c();
        }
        return bean;
    }
}
