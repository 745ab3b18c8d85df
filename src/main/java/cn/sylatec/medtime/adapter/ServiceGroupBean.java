/*
 * Holds the list of service tiles shown together as one grid row.
 */
package cn.sylatec.medtime.adapter;

import cn.sylatec.medtime.domain.model.MyServiceBean;

import java.util.List;

public class ServiceGroupBean {

  public List<MyServiceBean> services;

  public ServiceGroupBean(List<MyServiceBean> services) {
    this.services = services;
  }
}
