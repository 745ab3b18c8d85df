/*
 * Author or follow-target data for a course; introduction starts as a placeholder text until a
 * value is assigned.
 */
package cn.sylatec.medtime.model;

public class CourseAuthorBean {
    public String redirect_url;
    public String target;
    public String type;
    public String name;
    public String introduction = "暂无简介";
    public String hospital;
    public String department;
    public String professional_alias;
    public String logo_url;
    public int follow_status;
}
