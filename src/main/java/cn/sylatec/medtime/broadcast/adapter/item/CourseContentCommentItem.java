/*
 * Carries the course comment summary and a flag for showing the post-comment button, for the
 * comment section binder.
 */
package cn.sylatec.medtime.broadcast.adapter.item;

import cn.sylatec.medtime.model.CourseCommentTotalBean;

/**
 * 课程评论模块
 */
public class CourseContentCommentItem {
    public CourseCommentTotalBean bean;
    public boolean showCommentBtn;

    public CourseContentCommentItem(CourseCommentTotalBean bean, boolean showCommentBtn) {
        this.bean = bean;
        this.showCommentBtn = showCommentBtn;
    }
}
