/*
 * Holds three public mutable fields, order, weight and title, with no logic.
 */
package cn.sylatec.medtime.article.model2;

public class ArticleInfo {
  public int order;
  public int weight;
  public String title;
}
