/*
 * Extends ZhBasePageBean with four int cursors named like the publish_time_1 to publish_time_4
 * query parameters of the recommendation feeds, plus an info list of MyServiceBean.
 */
package cn.sylatec.medtime.article.model;

import cn.sylatec.medtime.domain.model.MyServiceBean;
import cn.sylatec.medtime.model.ZhBasePageBean;

import java.util.List;

public class ZhRecommendPageBean<T> extends ZhBasePageBean<T> {

  public int publish_time_1;
  public int publish_time_2;
  public int publish_time_3;
  public int publish_time_4;
  public List<MyServiceBean> info;
}
