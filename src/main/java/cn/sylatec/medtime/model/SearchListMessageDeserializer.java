package cn.sylatec.medtime.model;

import com.google.gson.c.a_2;
import com.google.gson.k;
import com.google.gson.l;
import com.google.gson.m;
import com.google.gson.p;
import com.google.gson.q;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SearchListMessageDeserializer implements l<SearchListMessage> {

  @Override
  public SearchListMessage deserialize(m json, Type typeOfT, k context) throws q {
    SearchListMessage rm = new SearchListMessage();
    p jobject = json.k();

    rm.success = jobject.b("success").f();
    rm.status = jobject.b("status").e();
    // Read before the success check, so a failed response can still carry impresionId.
    if (jobject.a("impresionId")) {
      rm.impresionId = jobject.b("impresionId").b();
    }
    if (rm.success) {
      p jo = jobject.b("message").k();

      // total, limit and list are read unconditionally on success; only abtest_response is
      // optional.
      rm.total = jo.b("total").e();
      rm.limit = jo.b("limit").e();

      Type listType = new a_2<ArrayList<SearchBean>>() {
      }.getType();
      rm.list = context.a(jo.b("list"), listType);
      if (jo.a("abtest_response")) {
        rm.abtest_response = jo.b("abtest_response").b();
      }
    } else {
      rm.message = jobject.b("message").b();
    }

    return rm;
  }

}
