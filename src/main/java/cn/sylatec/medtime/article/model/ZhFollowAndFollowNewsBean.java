/*
 * Gathers several follow-page results in one object: the follow list, the article, meeting and
 * course feeds, and the recommendations.
 */
package cn.sylatec.medtime.article.model;

import cn.sylatec.medtime.model.RecommendBean;

import java.util.List;

public class ZhFollowAndFollowNewsBean {

  public FollowNewsBean articlectData;
  public FollowMeetingBean meetingData;
  public FollowCourseBean courseData;
  public List<ZhFollowBean> followList;
  public List<RecommendBean> recommendList;

  /**
   * The arguments come in a different order from the field declarations: followList first, then
   * articles, meetings, courses and recommendations.
   */
  public ZhFollowAndFollowNewsBean(List<ZhFollowBean> followList, FollowNewsBean articlectData,
      FollowMeetingBean meetingData,
      FollowCourseBean courseData, List<RecommendBean> recommendList) {
    this.followList = followList;
    this.articlectData = articlectData;
    this.meetingData = meetingData;
    this.courseData = courseData;
    this.recommendList = recommendList;
  }

}
