/*
 * Maps one search result object into a SearchBean, copying only the keys that are present so that
 * objects with different key sets share one type. Absent keys leave id at 0 and the string fields
 * null. The imgpath and articleDate fields each also accept an alternative key.
 */
package cn.sylatec.medtime.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class SearchBeanDeserializer implements JsonDeserializer<SearchBean> {

  @Override
  public SearchBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
    SearchBean sb = new SearchBean();
    JsonObject jobject = json.getAsJsonObject();

    // Each has check matters: get returns null for a missing key, and calling getAsInt or
    // getAsString on that null would throw instead of skipping the field.
    if (jobject.has("id")) {
      sb.id = jobject.get("id").getAsInt();
    }
    if (jobject.has("title")) {
      sb.title = jobject.get("title").getAsString();
    }
    if (jobject.has("description")) {
      sb.description = jobject.get("description").getAsString();
    }
    if (jobject.has("resultSource")) {
      sb.resultSource = jobject.get("resultSource").getAsString();
    }
    if (jobject.has("channelName")) {
      sb.channelName = jobject.get("channelName").getAsString();
    }
    // imgpath wins over titleImg when both exist; with neither, the image path stays null.
    if (jobject.has("imgpath")) {
      sb.imgpath = jobject.get("imgpath").getAsString();
    } else if (jobject.has("titleImg")) {
      sb.imgpath = jobject.get("titleImg").getAsString();
    }
    // articleDate takes precedence over pubDate; with neither, articleDate stays null.
    if (jobject.has("articleDate")) {
      sb.articleDate = jobject.get("articleDate").getAsString();
    } else if (jobject.has("pubDate")) {
      sb.articleDate = jobject.get("pubDate").getAsString();
    }

    return sb;
  }

}
