/*
 * Plain holder of public fields: a comment id and count, plus title, header, comment, placeholder
 * and input text.
 */
package cn.sylatec.medtime.article.model;

public class ArticleReplyBean {

  public int commentId;
  public int commentCount;
  public String title;
  public String commentHeader;
  public String comment;
  public String placeholder;
  public String input;
}
