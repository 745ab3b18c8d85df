/*
 * Entry type of the follow lists returned by several ArticleApi calls.
 */
package cn.sylatec.medtime.article.model;

public class ZhFollowBean {

  public int id;
  public String name;
  public String pic;
  public String new_content;
  public String last_pub_at;
  public int status;
  public String brief;
  public String dxy_id;
  public String source;
  public int type;
  /**
   * Starts false unless the JSON or other code sets it.
   */
  public boolean isAddView = false;
}
