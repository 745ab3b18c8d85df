/*
 * Payload of ArticleApi.getRecommendTopics: a list of SpecialBean plus a heading and a subheading.
 */
package cn.sylatec.medtime.article.model;

import java.util.List;

public class RNSpecialItem {

  public List<SpecialBean> data;
  /**
   * Field initializers set both default headings; the constructor replaces only data.
   */
  public String title = "汇聚热点";
  public String title_sub = "为您精选热门专题";

  public RNSpecialItem(List<SpecialBean> data) {
    this.data = data;
  }
}
