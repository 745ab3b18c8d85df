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
 * 驿站往期问答列表EntityDeserializer
 */
public class AnswerListMessageDeserializer implements l<AnswerListMessage> {
    @Override
    public AnswerListMessage deserialize(m jsonElement, Type type,
                                         k jsonDeserializationContext) throws q {

        AnswerListMessage entity = new AnswerListMessage();

        p rootObject = jsonElement.k();
        // success is read first because it decides how the "message" key is read below.
        entity.success = rootObject.b("success").f();
        entity.status = rootObject.b("status").e();

        // On success total, limit, pge and list are each read with no check for their key, unlike
        // the rank and score deserializers.
        if (entity.success == true) {
            p msgObject = rootObject.b("message").k();
            entity.total = msgObject.b("total").e();
            entity.limit = msgObject.b("limit").e();
            entity.pge = msgObject.b("pge").e();
            // The anonymous subclass keeps the full ArrayList<AnswerQuestionBean> type available
            // at runtime.
            Type listType = new a_2<ArrayList<AnswerQuestionBean>>() {}.getType();
            entity.list = (List<AnswerQuestionBean>) jsonDeserializationContext.a(msgObject.b("list"), listType);
        } else {
            // On failure the same "message" key is read a different way into entity.message, and
            // the list fields keep their defaults.
            entity.message = rootObject.b("message").b();
        }

        return entity;
    }
}
