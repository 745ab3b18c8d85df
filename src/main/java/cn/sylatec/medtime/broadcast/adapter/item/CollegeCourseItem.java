/*
 * Wraps the organization course list so a multi-type list can bind it as a single row.
 */
package cn.sylatec.medtime.broadcast.adapter.item;

import cn.sylatec.medtime.broadcast.model.CourseBean;

import java.util.List;

public class CollegeCourseItem {
    public List<CourseBean.OrgListBean> org_list;

    public CollegeCourseItem(List<CourseBean.OrgListBean> org_list) {
        this.org_list = org_list;
    }
}
