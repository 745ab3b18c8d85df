package cn.sylatec.medtime.model;

import com.google.gson.k;
import com.google.gson.l;
import com.google.gson.m;
import com.google.gson.p;
import com.google.gson.q;

import java.lang.reflect.Type;

public class SpecialDetailMessageDeserializer implements l<SpecialDetailMessage> {

    @Override
    public SpecialDetailMessage deserialize(m json, Type typeOfT, k context) throws q {
        SpecialDetailMessage rm = new SpecialDetailMessage();
        p jobject = json.k();

        rm.success = jobject.b("success").f();
        rm.status = jobject.b("status").e();
        if (rm.success) {

            // The bean sits one level deeper here, under message.data, unlike the detail messages
            // that bind message directly.
            rm.data = context.a(jobject.c("message").b("data"), SpecialBean.class);

        } else {
            rm.message = jobject.b("message").b();
        }

        return rm;
    }

}
