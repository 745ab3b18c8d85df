/*
 * Payload of ArticleApi.getFollowNews: a title, a source number and the news items.
 */
package cn.sylatec.medtime.article.model;

import cn.sylatec.medtime.domain.model.NewsBean;

import java.util.List;

public class FollowNewsBean {

  public String title;
  public int source;
  public List<NewsBean> data;
}
