/*
 * Adapts course wrappers, news beans and followed meetings into list entries that each carry a
 * NewsBean, so one list can render them alike. The course and meeting constructors build a fresh
 * NewsBean and copy fields into it, while the news constructor keeps the given bean. The static
 * wrap methods walk their input in order; news and course elements matching a flag become a
 * three-object array instead, so those returned raw lists mix two shapes.
 */
package cn.sylatec.medtime.article.adapter2;

import android.text.TextUtils;

import cn.sylatec.medtime.common.item.FeedItem;
import cn.sylatec.medtime.article.adapter.NewsItem;
import cn.sylatec.medtime.article.model.FollowMeetingBean;
import cn.sylatec.medtime.domain.model.CourseItem;
import cn.sylatec.medtime.domain.model.CourseItemWrapper;
import cn.sylatec.medtime.domain.model.FollowBottomItem;
import cn.sylatec.medtime.domain.model.NewsBean;

import java.util.ArrayList;
import java.util.List;

public class ArticleItem {
    /**
     * Filled only by the course constructor; entries built from a NewsBean or a meeting leave it
     * null.
     */
    public CourseItem courseItem;
    public NewsBean news;

    public ArticleItem(CourseItemWrapper itemWrapper) {
        this.courseItem = itemWrapper.course_data;
        this.news = new NewsBean();
        this.news.content_type = 3;

        // A non-empty course_id wins and is parsed as an int, e.g. "42" gives id 42, while a
        // non-numeric value throws NumberFormatException; otherwise the wrapper's own numeric id
        // is used.
        if (!TextUtils.isEmpty(itemWrapper.course_id)) {
            this.news.id = Integer.parseInt(itemWrapper.course_id);
        } else {
            this.news.id = itemWrapper.id;
        }

        this.news.is_comment_enabled = false;
        this.news.subscribe_name = itemWrapper.subscribe_name;
        this.news.publish_time = itemWrapper.publish_time;
        this.news.descriptionCare = itemWrapper.abstractX;
        this.news.pic = itemWrapper.pic;
        this.news.article_pic = itemWrapper.thumb;
        this.news.subscribe_id = itemWrapper.subscribe_id;
        this.news.title = itemWrapper.course_title;
        this.news.is_follow = itemWrapper.is_follow;
    }

    /**
     * Keeps the given bean itself rather than a copy, so later edits to it show through;
     * courseItem stays null.
     */
    public ArticleItem(NewsBean newsBean) {
        this.news = newsBean;
    }

    /**
     * Meetings are tagged content_type 2 and keep their own comment flag, picture style and date
     * description, none of which the course constructor sets.
     */
    public ArticleItem(FollowMeetingBean.FollowMeetingItem item) {
        this.news = new NewsBean();
        this.news.content_type = 2;
        this.news.id = item.meeting_id;
        this.news.is_comment_enabled = item.is_comment_enabled;
        this.news.subscribe_name = item.subscribe_name;
        this.news.date_description = item.date_description;
        this.news.descriptionCare = item.abstractX;
        this.news.pic = item.pic;
        this.news.subscribe_id = item.subscribe_id;
        this.news.meeting_pic = item.meeting_pic;
        this.news.title = item.title;
        this.news.is_follow = item.is_follow;
        this.news.pic_style = item.pic_style;
    }

    /**
     * Beans with content_type 1 become one Object[] holding a NewsItem, FeedItem and
     * FollowBottomItem built from the same bean, added as a single element; every other type
     * becomes an ArticleItem. An empty input gives an empty list.
     */
    public static List wrapNewsList(List<NewsBean> items) {
        List list = new ArrayList<>();
        for (NewsBean item : items) {
            switch (item.content_type) {
                case 1:
                    NewsItem newsItem = new NewsItem(item);
                    FeedItem feedItem = new FeedItem(item);
                    FollowBottomItem followBottomItem = new FollowBottomItem(item);
                    Object[] objects = new Object[]{newsItem,
                            feedItem,
                            followBottomItem};
                    list.add(objects);
                    break;
                default:
                    list.add(new ArticleItem(item));
                    break;
            }
        }
        return list;
    }

    /**
     * Same split as wrapNewsList but keyed on is_try_see: value 1 yields the three-object array,
     * any other value an ArticleItem from the course constructor.
     */
    public static List wrapCourseList(List<CourseItemWrapper> items) {
        List list = new ArrayList<>();
        for (CourseItemWrapper item : items) {
            switch (item.is_try_see) {
                case 1: // 试看
                    NewsItem newsItem = new NewsItem(item);
                    FeedItem feedItem = new FeedItem(item);
                    FollowBottomItem followBottomItem = new FollowBottomItem(item);
                    Object[] objects = new Object[]{newsItem,
                            feedItem,
                            followBottomItem};
                    list.add(objects);
                    break;
                default:
                    list.add(new ArticleItem(item));
                    break;
            }
        }
        return list;
    }

    /**
     * One ArticleItem per meeting, in input order.
     */
    public static List<ArticleItem> wrapMeetingList(List<FollowMeetingBean.FollowMeetingItem> items) {
        List<ArticleItem> list = new ArrayList<>();

        for (FollowMeetingBean.FollowMeetingItem item : items) {
            ArticleItem articleItem = new ArticleItem(item);
            list.add(articleItem);
        }
        return list;
    }
}
