/*
 * Holds a course detail bean as a single item for a multi-type list.
 */
package cn.sylatec.medtime.broadcast.adapter.item;

import cn.sylatec.medtime.model.CourseDetailBean;

public class CourseContentHeadItem {
    public CourseDetailBean bean;

    public CourseContentHeadItem(CourseDetailBean bean) {
        this.bean = bean;
    }
}
