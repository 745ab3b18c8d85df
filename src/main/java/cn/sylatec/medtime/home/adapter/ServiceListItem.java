/*
 * Carries the service list that ServiceGridItem binds; the list needs at least four entries for
 * anything to be shown.
 */
package cn.sylatec.medtime.home.adapter;

import cn.sylatec.medtime.domain.model.MyServiceBean;

import java.util.List;

public class ServiceListItem {
    public List<MyServiceBean> services;

    public ServiceListItem(List<MyServiceBean> services) {
        this.services = services;
    }
}
