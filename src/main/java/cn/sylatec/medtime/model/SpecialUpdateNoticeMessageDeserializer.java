package cn.sylatec.medtime.model;

import com.google.gson.k;
import com.google.gson.l;
import com.google.gson.m;
import com.google.gson.p;
import com.google.gson.q;

import java.lang.reflect.Type;

/**
 * 专栏-首页-有所更新的专栏
 */
public class SpecialUpdateNoticeMessageDeserializer implements l<SpecialUpdateNoticeMessage> {

  @Override
  public SpecialUpdateNoticeMessage deserialize(m json, Type typeOfT, k context) throws q {
    SpecialUpdateNoticeMessage rm = new SpecialUpdateNoticeMessage();
    p jobject = json.k();

    rm.success = jobject.b("success").f();
    rm.status = jobject.b("status").e();

    if (rm.success) {
      p message = jobject.b("message").k();

      // latestDate is read as a long from the nested message object; a failed response leaves it
      // at 0.
      rm.latestDate = message.b("latestDate").d();

    } else {
      rm.message = jobject.b("message").b();
    }

    return rm;
  }

}
