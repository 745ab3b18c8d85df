package cn.sylatec.medtime.video.model;

import java.util.List;

/**
 * 公开课订单实体类
 */

public class OpenClassOrderBean {

    //p   	object 课程内容 {
    //		"contentId": 0,
    //		"contentType": 0,
    //		"id": 0,
    //		"img": "string",
    //		"origPrice": "string",
    //		"packCourses": [{"id": 0, "title": "string"}],
    //		"pay": "string",
    //		"payTime": "string",
    //		"title": "string",
    //		"url": "string"
    //	}

    public int contentId;
    public int contentType;
    public int id;
    public String img;
    public String origPrice;
    public String pay;
    public String payTime;
    public String title;
    public String url;
    /**
     * Each entry is one bundled course from the nested packCourses array and maps to
     * PackCoursesBean.
     */
    public List<PackCoursesBean> packCourses;

}
