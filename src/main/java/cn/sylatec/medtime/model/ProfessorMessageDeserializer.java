package cn.sylatec.medtime.model;

import com.google.gson.k;
import com.google.gson.l;
import com.google.gson.m;
import com.google.gson.p;
import com.google.gson.q;

import java.lang.reflect.Type;

public class ProfessorMessageDeserializer implements l<ProfessorMessage> {

    @Override
    public ProfessorMessage deserialize(m json, Type typeOfT, k context) throws q {
        ProfessorMessage rm = new ProfessorMessage();
        p jobject = json.k();

        rm.success = jobject.b("success").f();
        rm.status = jobject.b("status").e();
        // Only a successful response carries a professor object under "message"; a failed one puts
        // the error text there instead.
        if (rm.success) {
            m element = jobject.b("message");

            rm.bean = context.a(element, ProfessorBean.class);
        } else {
            rm.message = jobject.b("message").b();
        }

        return rm;
    }

}
