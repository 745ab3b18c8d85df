package cn.sylatec.medtime.model;

import com.google.gson.c.a_2;
import com.google.gson.k;
import com.google.gson.l;
import com.google.gson.m;
import com.google.gson.p;
import com.google.gson.q;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 每日一课专栏列表Deserializer
 */
public class OpenClassColumnMessageDeserializer implements l<OpenClassColumnMessage> {
    @Override
    public OpenClassColumnMessage deserialize(m jsonElement, Type type,
                                              k jsonDeserializationContext)
            throws q {

        OpenClassColumnMessage entity = new OpenClassColumnMessage();

        p rootObject = jsonElement.k();
        entity.success = rootObject.b("success").f();
        entity.status = rootObject.b("status").e();

        if(entity.success == true) {
            // The nested object is read with a different accessor than in the other deserializers.
            p msgObject = rootObject.c("message");
            entity.name= msgObject.b("name").b();

            Type listType = new a_2<ArrayList<OpenClassColumnBean>>() {}.getType();
            // The list key here is "columns", not "list".
            entity.list = (List<OpenClassColumnBean>) jsonDeserializationContext.a(msgObject.b("columns"), listType);
        } else {
            entity.message = rootObject.b("message").b();
        }

        return entity;
    }
}
