/*
 * Wraps one AgencyBean so AgencyAdapter can bind it as a list row.
 */
package cn.sylatec.medtime.search.adapter;

import cn.sylatec.medtime.domain.model.AgencyBean;

public class AgencyItem {
  public AgencyBean agency;

  public AgencyItem(AgencyBean agency) {
    this.agency = agency;
  }
}
