/*
 * Payload of ArticleApi.getSubscribeDetail. It holds the header data for one subscription, a page
 * of news in list, paging state in publish_time and is_more, and the tabs in tabInfo.
 */
package cn.sylatec.medtime.article.model;

import cn.sylatec.medtime.domain.model.NewsBean;

import java.util.List;

public class ZhDetailBean {

  public int id;
  public String background_pic;
  public String brief;
  public int community_id;
  public int custom_style;
  public String pic;
  /**
   * This is an int flag, not a boolean; ZhDetailStatusBean carries the same field by itself.
   */
  public int isFollow;
  public int publish_time;
  public int status;
  public List<NewsBean> list;
  public List<String> statistics;
  public String name;
  public boolean has_meeting;
  public List<WisdomTabBean> tabInfo;
  public boolean has_broadcast_courses;
  public boolean is_more;

}
