/*
 * Describes one order: image, original price, amount paid, pay time, title, content id and type,
 * order id, link, and the list of courses in its package.
 */
package cn.sylatec.medtime.model;

import java.util.List;

public class OpenClassOrderBean {

    public String img;
    public String origPrice;
    public String payTime;
    public String title;
    public List<PackCoursesBean> packCourses;
    public int contentId;
    public int contentType;
    public int id;
    public String pay;
    public String url;

}
