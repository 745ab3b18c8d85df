/*
 * Payload of ArticleApi.getFollowCourses: a source number, an ids string and the course items.
 */
package cn.sylatec.medtime.article.model;

import cn.sylatec.medtime.domain.model.CourseItemWrapper;

import java.util.List;

public class FollowCourseBean {

  public int source;
  public String ids;
  public List<CourseItemWrapper> data;
}
