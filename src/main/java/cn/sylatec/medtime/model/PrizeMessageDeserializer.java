package cn.sylatec.medtime.model;

import com.google.gson.k;
import com.google.gson.l;
import com.google.gson.m;
import com.google.gson.p;
import com.google.gson.q;

import java.lang.reflect.Type;

public class PrizeMessageDeserializer implements l<PrizeMessage> {

  @Override
  public PrizeMessage deserialize(m json, Type typeOfT, k context) throws q {
    PrizeMessage rm = new PrizeMessage();
    p jobject = json.k();

    rm.success = jobject.b("success").f();
    rm.status = jobject.b("status").e();

    // On success the prize fields come from the nested "message" object; on failure "message" is
    // the error text and they stay null.
    if (rm.success) {
      p jo = jobject.b("message").k();

      rm.type = jo.b("type").b();
      rm.description = jo.b("description").b();
      rm.code = jo.b("code").b();
      rm.usage = jo.b("usage").b();
    } else {
      rm.message = jobject.b("message").b();
    }

    return rm;
  }

}
