package cn.sylatec.medtime.model;

import com.google.gson.c.a_2;
import com.google.gson.k;
import com.google.gson.l;
import com.google.gson.m;
import com.google.gson.p;
import com.google.gson.q;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TagListMessageDeserializer implements l<TagListMessage> {

  @Override
  public TagListMessage deserialize(m json, Type typeOfT, k context) throws q {
    TagListMessage rm = new TagListMessage();
    p jobject = json.k();

    rm.success = jobject.b("success").f();
    rm.status = jobject.b("status").e();
    // On success "message" is the tag array itself; on failure the same key is the error text, and
    // list stays null.
    if (rm.success) {
      m element = jobject.b("message");

      Type listType = new a_2<ArrayList<TagBean>>() {
      }.getType();
      rm.list = context.a(element, listType);
    } else {
      rm.message = jobject.b("message").b();
    }

    return rm;
  }

}
