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
 * 驿站历史积分Deserializer
 */
public class AnswerScoreListMessageDeserializer implements l<AnswerScoreListMessage>{
    @Override
    public AnswerScoreListMessage deserialize(m jsonElement, Type type,
                                              k jsonDeserializationContext)
            throws q {

        AnswerScoreListMessage entity = new AnswerScoreListMessage();

        p rootObject = jsonElement.k();
        // success must be read before "message" because it chooses which of the two readings is
        // used.
        entity.success = rootObject.b("success").f();
        entity.status = rootObject.b("status").e();

        if(entity.success == true) {
            p msgObject = rootObject.b("message").k();


            // total and limit are guarded, so a message without them still yields a list, with the
            // counts left at 0.
            if(msgObject.a("total")) {
                entity.total= msgObject.b("total").e();
            }

            if (msgObject.a("limit")) {
                entity.limit = msgObject.b("limit").e();
            }
            Type listType = new a_2<ArrayList<AnswerScoreBean>>() {}.getType();
            // The list is read without a guard on its key.
            entity.list = (List<AnswerScoreBean>) jsonDeserializationContext.a(msgObject.b("list"), listType);
        } else {
            entity.message = rootObject.b("message").b();
        }

        return entity;
    }
}
