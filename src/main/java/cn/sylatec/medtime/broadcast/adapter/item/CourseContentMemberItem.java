/*
 * Data for the member-discount card: the URL opened on tap, the course id, and the author bean
 * used in logging.
 */
package cn.sylatec.medtime.broadcast.adapter.item;

import cn.sylatec.medtime.model.CourseAuthorBean;

public class CourseContentMemberItem {

    public String url;
    public int courseId;
    public CourseAuthorBean bean;

    public CourseContentMemberItem(String url, int courseId, CourseAuthorBean bean) {
        this.url = url;
        this.courseId = courseId;
        this.bean = bean;
    }
}
