/*
 * One topic entry in RNSpecialItem.data, with a name, link, picture, description and order.
 */
package cn.sylatec.medtime.article.model;

public class SpecialBean {

  public int id;
  public int orders;
  public String topic_name;
  public String url;
  public String pic;
  public String description;
}
