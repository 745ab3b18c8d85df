/*
 * Holds a course's lecture text together with that course's paid, free, series and HCP-related
 * fields.
 */
package cn.sylatec.medtime.domain.model;

/***
 * 课程讲稿Bean
 */
public class CourseWordBean {

  public String id;
  public String context;
  public int start_at;
  public int is_paid;
  public boolean is_free;
  public int series_id;
  public String series_content_id;
  public int is_series;
  public int hcp_only;
  //当前登陆的用户 的HCP认证状态
  public int hcp_status;
}
