package cn.sylatec.medtime.domain.wrapper;

import cn.sylatec.medtime.domain.model.MyServiceBean;

/**
 * Mutable box for one service bean, passed in at construction, replaceable.
 */
public class ServiceHolder {
    public MyServiceBean service;

    public ServiceHolder(MyServiceBean service) {
        this.service = service;
    }
}
