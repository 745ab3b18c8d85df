package cn.sylatec.medtime.model;

import com.google.gson.k;
import com.google.gson.l;
import com.google.gson.m;
import com.google.gson.p;
import com.google.gson.q;

import java.lang.reflect.Type;

/**
 * Builds an OrganizationMessage: "message" is bound to OrganizationBean when success is true, and
 * is kept as error text otherwise.
 */
public class OrganizationMessageDeserializer implements l<OrganizationMessage> {

    @Override
    public OrganizationMessage deserialize(m json, Type type, k context)
            throws q {
        OrganizationMessage rm = new OrganizationMessage();
        p jobject = json.k();

        rm.success = jobject.b("success").f();
        rm.status = jobject.b("status").e();

        if (rm.success) {
            m element = jobject.b("message");
            rm.bean = context.a(element, OrganizationBean.class);
        } else {
            rm.message = jobject.b("message").b();
        }

        return rm;
    }

}
