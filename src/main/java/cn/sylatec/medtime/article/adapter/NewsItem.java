/*
 * Wraps a NewsBean for the follow feed. The second constructor turns a course into a bean with
 * content_type 3, which the bottom bar treats as a course.
 */
package cn.sylatec.medtime.article.adapter;

import android.text.TextUtils;

import cn.sylatec.medtime.domain.model.CourseItemWrapper;
import cn.sylatec.medtime.domain.model.NewsBean;

public class NewsItem {

    public NewsBean newsBean;


    public NewsItem(NewsBean newsBean) {
        this.newsBean = newsBean;
    }

    public NewsItem(CourseItemWrapper course) {
        newsBean = new NewsBean();
        this.newsBean.content_type = 3;
        // An empty or null course_id gives -1, which the bottom bar reads as having no id; a
        // non-numeric id makes parseInt throw NumberFormatException.
        this.newsBean.id =
            !TextUtils.isEmpty(course.course_id) ? Integer.parseInt(course.course_id) : -1;
        // The course flag counts as enabled only when it equals 1.
        this.newsBean.is_comment_enabled = course.is_comment_enabled == 1;
        this.newsBean.subscribe_name = course.subscribe_name;
        this.newsBean.publish_time = course.publish_time;
        this.newsBean.descriptionCare = course.abstractX;
        this.newsBean.pic = course.pic;
        this.newsBean.article_pic = course.thumb;
        this.newsBean.subscribe_id = course.subscribe_id;
        this.newsBean.title = course.course_title;
        this.newsBean.is_follow = course.is_follow;
    }
}
