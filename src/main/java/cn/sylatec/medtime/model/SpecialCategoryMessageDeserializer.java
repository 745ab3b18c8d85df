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
 * 科室专栏
 */
public class SpecialCategoryMessageDeserializer implements l<SpecialCategoryMessage> {

    @Override
    public SpecialCategoryMessage deserialize(m json, Type typeOfT, k context) throws q {
        SpecialCategoryMessage rm = new SpecialCategoryMessage();
        p jobject = json.k();

        rm.success = jobject.b("success").f();
        rm.status = jobject.b("status").e();

        // On success "message" itself is the category array, not an object wrapping it; on failure
        // the same key holds the error text.
        if (rm.success) {
            m element = jobject.b("message");

            Type listType = new a_2<ArrayList<SpecialCategoryBean>>() {
            }.getType();
            rm.list = context.a(element, listType);
        } else {
            rm.message = jobject.b("message").b();
        }

        return rm;
    }

}
