package cn.sylatec.medtime.model;

import com.google.gson.c.a_2;
import com.google.gson.k;
import com.google.gson.l;
import com.google.gson.m;
import com.google.gson.p;
import com.google.gson.q;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 专栏列表
 */
public class SpecialListMessageDeserializer implements l<SpecialListMessage> {

    @Override
    public SpecialListMessage deserialize(m json, Type typeOfT, k context) throws q {
        SpecialListMessage rm = new SpecialListMessage();
        p jobject = json.k();

        rm.success = jobject.b("success").f();
        rm.status = jobject.b("status").e();
        if (rm.success) {

            // Element type for the list: ArrayList of SpecialBean.
            Type listType = new a_2<ArrayList<SpecialBean>>() {
            }.getType();

            p message = jobject.c("message");

            // list is read unconditionally from message, while total, limit and pge are each
            // optional and keep 0 when absent.
            rm.list = context.a(message.b("list"), listType);
            if (message.a("total")) {
                rm.total = message.b("total").e();
            }
            if (message.a("limit")) {
                rm.limit = message.b("limit").e();
            }
            if (message.a("pge")) {
                rm.pge = message.b("pge").e();
            }

        } else {
            rm.message = jobject.b("message").b();
        }

        return rm;
    }

}
