/*
 * Pairs a list of group-buy items with a section title. The list is stored as given, not copied,
 * and both fields stay public and mutable.
 */
package cn.sylatec.medtime.broadcast.adapter;

import cn.sylatec.medtime.domain.model.GroupBuyBean;

import java.util.List;

/**
 * GroupBuy 的数据模型包装类
 */
public class GroupBuyGroup {

  public List<GroupBuyBean> groupBuys;
  public String title;

  public GroupBuyGroup(List<GroupBuyBean> groupBuys, String title) {
    this.groupBuys = groupBuys;
    this.title = title;
  }

}
