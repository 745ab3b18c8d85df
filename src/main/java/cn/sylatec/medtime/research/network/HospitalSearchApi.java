/*
 * Queries a remote hospital search endpoint over OkHttp and returns the parsed list through plain
 * RxJava Action1 callbacks, not an Observable. One OkHttpClient is built lazily and reused across
 * calls. Responses arrive on OkHttp's worker thread, where the body is trimmed of its wrapper,
 * parsed by Gson into SearchHospitalBean items and handed to onSuccess; transport, read and parse
 * errors all go to onError.
 */
package cn.sylatec.medtime.research.network;

import android.content.Context;
import android.net.Uri;

import cn.sylatec.medtime.research.model.SearchHospitalBean;
import cn.sylatec.medtime.video.api.ServiceFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import rx.functions.Action1;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HospitalSearchApi {

  private static OkHttpClient client;

  /**
   * The client is built from the first caller's context; later contexts are ignored because the
   * cached client is returned.
   */
  public static OkHttpClient getClient(Context context) {
    if (client == null) {
      client = ServiceFactory.Companion.createOkHttpClient(context).build();
    }

    return client;
  }

  public static void searchHospitals(final Context context, String query,
      final Action1<ArrayList<SearchHospitalBean>> onSuccess, final Action1 onError) {
    // Uri.encode escapes the user's text for the query string, and the request asks for at most 10
    // matches.
    getClient(context)
        .newCall(new Request.Builder()
                .url("https://i.service.example/pub/assets/hospital?callback=1&limit=10&term=" + Uri.encode(query))
                .get()
                .build())
        .enqueue(new Callback() {
          @Override
          public void onFailure(Call call, IOException e) {
            onError.call(e);
          }

          @Override
          public void onResponse(Call call, Response response)
              throws IOException {
            ArrayList<SearchHospitalBean> hospitals;
            try {
              // The substring drops two characters from each end; a body shorter than four
              // characters throws, and the catch below sends that error to onError.
              String data = response.body().string();

              // strip the JSONP callback wrapper around the JSON array
              data = data.substring(2, data.length() - 2);

              hospitals = new Gson()
                  .fromJson(data, new TypeToken<ArrayList<SearchHospitalBean>>() {
                  }.getType());
            } catch (IOException | RuntimeException e) {
              e.printStackTrace();
              onError.call(e);
              return;
            }

            // Reached only when reading and parsing both succeeded, so onSuccess and onError are
            // never both called for one request.
            onSuccess.call(hospitals);
          }
        });
  }
}
