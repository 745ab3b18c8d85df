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

public class TopicDetailMessageDeserializer implements l<TopicDetailMessage> {

  @Override
  public TopicDetailMessage deserialize(m json, Type typeOfT, k context) throws q {
    TopicDetailMessage rm = new TopicDetailMessage();
    p jobject = json.k();

    rm.success = jobject.b("success").f();
    rm.status = jobject.b("status").e();
    if (rm.success) {
      m element = jobject.b("message");

      Type listType = new a_2<ArrayList<TopicBean>>() {
      }.getType();
      List<TopicBean> list = context.a(element, listType);
      // message is bound as an array, but only its first topic is kept; a null or empty list
      // leaves bean null.
      if (list != null && !list.isEmpty()) {
        rm.bean = list.get(0);
      }
    } else {
      rm.message = jobject.b("message").b();
    }

    return rm;
  }

}
