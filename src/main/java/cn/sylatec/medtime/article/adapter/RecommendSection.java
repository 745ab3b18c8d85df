/*
 * Holds one recommendation section: its accounts and a type, where CareFollowAdapter treats 0 as
 * featured and any other value as related.
 */
package cn.sylatec.medtime.article.adapter;

import cn.sylatec.medtime.model.RecommendBean;

import java.util.List;

/**
 * 推荐板块
 */

public class RecommendSection {
  public List<RecommendBean> recommends;
  public int type;

  public RecommendSection(List<RecommendBean> recommends, int type) {
    this.recommends = recommends;
    this.type = type;
  }
}
