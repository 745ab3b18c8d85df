/*
 * Payload of ArticleApi.getFollowColumns. Each DataBean pairs a numeric id with a name.
 */
package cn.sylatec.medtime.article.model;

import java.util.List;

public class RecommendTabBean {

  public String subscribe;
  public String title;
  public List<DataBean> data;

  public static class DataBean {

    public int id;
    public String name;
  }
}
