/*
 * Element type of the list returned by ArticleApi.getRecommendAds, with title, picture, link and
 * ordering fields.
 */
package cn.sylatec.medtime.article.model;

public class RNAdvBean {

  public int id;
  public String title;
  public String pic;
  public String url;
  public int orders;
  public int style;
}
