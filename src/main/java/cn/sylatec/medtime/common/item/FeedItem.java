/*
 * Turns four different beans into one display model for the feed binders. Each constructor copies
 * only the fields its source offers, and the rest keep Java defaults (null or 0).
 * VideoCourseAdapter uses whether courseId is empty to tell a course entry from an article video.
 */
package cn.sylatec.medtime.common.item;

import android.text.TextUtils;

import cn.sylatec.medtime.domain.model.CollectCourseDataBean;
import cn.sylatec.medtime.domain.model.CourseItem;
import cn.sylatec.medtime.domain.model.CourseItemWrapper;
import cn.sylatec.medtime.domain.model.FavoriteBean;
import cn.sylatec.medtime.domain.model.NewsBean;

public class FeedItem {

    public int articleId;

    public int isAward;

    public String videoTime;

    public String videoUrl;

    public String courseId;

    public String title;

    public String imageUrl;

    public String publishTime;

    // 自定义栏目ID
    public String customId;
    public int subscribeId;

    public FeedItem(NewsBean bean) {
        articleId = bean.getArticleId();
        title = bean.title;
        // The image falls back in turn from imgpath to article_pic to pic, taking the first
        // non-empty one.
        imageUrl = !TextUtils.isEmpty(bean.imgpath) ? bean.imgpath : bean.article_pic;
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = bean.pic;
        }
        isAward = bean.is_award;
        videoTime = bean.video_time;
        videoUrl = bean.video_url;
        publishTime = bean.publish_time;
        customId = bean.customId;
        subscribeId = bean.subscribe_id;
    }

    public FeedItem(CourseItemWrapper bean) {
        videoTime = bean.video_time;
        publishTime = bean.publish_time;
        // Nested course_data, when present, takes priority over the wrapper's own fields.
        CourseItem course = bean.course_data;
        if (course == null) {
            // An empty course_id falls back to the numeric id as text, so id 57 gives "57".
            courseId = !TextUtils.isEmpty(bean.course_id) ? bean.course_id : String.valueOf(bean.id);
            title = !TextUtils.isEmpty(bean.theme) ? bean.theme : bean.course_title;
            imageUrl = bean.thumb;
        } else {
            courseId = course.id;
            title = course.theme;
            imageUrl = course.thumb;
        }

        // created_at fills in only when the time taken from the wrapper is empty.
        if (TextUtils.isEmpty(publishTime)) {
            publishTime = bean.created_at;
        }

        customId = bean.customId;
        subscribeId = bean.subscribe_id;
    }

    /**
     * A favorite's id becomes articleId and courseId stays null, so it is treated as an article
     * video.
     */
    public FeedItem(FavoriteBean bean) {
        title = bean.title;
        imageUrl = bean.thumb;
        videoTime = bean.video_time;
        articleId = bean.id;
        isAward = bean.is_award;
    }

    /**
     * Only courseId is set here, so this entry takes the course paths and its articleId stays 0.
     */
    public FeedItem(CollectCourseDataBean bean) {
        title = bean.title;
        imageUrl = bean.thumb;
        videoTime = bean.video_time;
        courseId = bean.course_id;
    }
}
