/*
 * Payload shared by getSubscribedFollowInfo and getUnsubscribedFollowInfo, with an int
 * publish_time named like their query parameter.
 */
package cn.sylatec.medtime.article.model;

import java.util.List;

public class FollowsWithTitleBean {

  public String title;
  public String subscribe;
  public int publish_time;
  public List<ZhFollowBean> data;
}
