/*
 * Adapts content into a single NewsBean-based list item, either by wrapping an existing NewsBean
 * or by building one from a followed course. The course path fixes content_type at 3, turns
 * comments off and copies the wrapper's fields across.
 */
package cn.sylatec.medtime.domain.model;

import android.text.TextUtils;

public class FollowBottomItem {

    public NewsBean newsBean;

    public FollowBottomItem(NewsBean bean) {
        newsBean = bean;
    }
    public FollowBottomItem(CourseItemWrapper wrapper) {
        newsBean = new NewsBean();
        newsBean.content_type = 3;
        // An empty or null course_id gives -1. A non-numeric one makes parseInt throw
        // NumberFormatException.
        newsBean.id = !TextUtils.isEmpty(wrapper.course_id) ? Integer.parseInt(wrapper.course_id) : -1;
        newsBean.is_comment_enabled = false;
        newsBean.subscribe_name = wrapper.subscribe_name;
        newsBean.publish_time = wrapper.publish_time;
        newsBean.descriptionCare = wrapper.abstractX;
        newsBean.pic = wrapper.pic;
        newsBean.article_pic = wrapper.thumb;
        newsBean.subscribe_id = wrapper.subscribe_id;
        newsBean.title = wrapper.course_title;
        newsBean.is_follow = wrapper.is_follow;
    }
}
