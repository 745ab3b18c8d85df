/*
 * Static factory that asks the MedTimeClient instance for the given Context to create an
 * ArticleApi implementation on every call.
 */
package cn.sylatec.medtime.article.api;

import android.content.Context;

import cn.sylatec.medtime.network.MedTimeClient;

public class ArticleApiProvider {

  public static ArticleApi getArticleApi(Context context) {
    return MedTimeClient
        .getInstance(context)
        .createService(ArticleApi.class);
  }
}
