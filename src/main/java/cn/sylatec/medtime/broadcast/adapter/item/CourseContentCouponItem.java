/*
 * Wraps the coupon list so a multi-type list can bind it as a single row.
 */
package cn.sylatec.medtime.broadcast.adapter.item;

import cn.sylatec.medtime.model.BdCouponBean;

import java.util.List;

public class CourseContentCouponItem {
    public List<BdCouponBean> beanList;

    public CourseContentCouponItem(List<BdCouponBean> beanList) {
        this.beanList = beanList;
    }
}
