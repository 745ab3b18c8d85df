/*
 * Pairs a course id with its author or organization data. In the binder, the id is used only as an
 * event-log parameter.
 */
package cn.sylatec.medtime.broadcast.adapter.item;

import cn.sylatec.medtime.model.CourseAuthorBean;

public class CourseContentAuthorItem {
    public int courseId;
    public final CourseAuthorBean bean;

    public CourseContentAuthorItem(int courseId, CourseAuthorBean bean) {
        this.bean = bean;
        this.courseId = courseId;
    }
}
