/*
 * Wraps one CourseWordBean so CourseWordAdapter can bind it as a row.
 */
package cn.sylatec.medtime.search.adapter;

import cn.sylatec.medtime.domain.model.CourseWordBean;

public class CourseWordItem {
  public CourseWordBean courseWord;

  public CourseWordItem(CourseWordBean courseWord) {
    this.courseWord = courseWord;
  }
}
