package cn.sylatec.medtime.model;

import com.google.gson.k;
import com.google.gson.l;
import com.google.gson.m;
import com.google.gson.p;
import com.google.gson.q;

import java.lang.reflect.Type;

/**
 * Every key is optional; a missing one leaves its field at the default.
 */
public class SearchBeanDeserializer implements l<SearchBean> {

  @Override
  public SearchBean deserialize(m json, Type typeOfT, k context) throws q {
    SearchBean sb = new SearchBean();
    p jobject = json.k();

    if (jobject.a("id")) {
      sb.id = jobject.b("id").e();
    }
    if (jobject.a("title")) {
      sb.title = jobject.b("title").b();
    }
    if (jobject.a("description")) {
      sb.description = jobject.b("description").b();
    }
    if (jobject.a("resultSource")) {
      sb.resultSource = jobject.b("resultSource").b();
    }
    if (jobject.a("channelName")) {
      sb.channelName = jobject.b("channelName").b();
    }
    // imgpath wins over titleImg when both exist; with neither, imageUrl stays null.
    if (jobject.a("imgpath")) {
      sb.imageUrl = jobject.b("imgpath").b();
    } else if (jobject.a("titleImg")) {
      sb.imageUrl = jobject.b("titleImg").b();
    }
    // articleDate takes precedence over pubDate; with neither, date stays null.
    if (jobject.a("articleDate")) {
      sb.date = jobject.b("articleDate").b();
    } else if (jobject.a("pubDate")) {
      sb.date = jobject.b("pubDate").b();
    }

    return sb;
  }

}
