/*
 * Element type of the list returned by ArticleApi.getHeadlines, filled by Gson into public fields.
 */
package cn.sylatec.medtime.article.model;

public class HeadlineBean {

  public int id;
  public String title;
  public int style;
  public int points;
  public String url;
  public int orders;
  public int term_id;
}
