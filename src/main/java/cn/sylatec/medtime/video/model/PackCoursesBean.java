package cn.sylatec.medtime.video.model;

/**
 * 包含课程
 */

public class PackCoursesBean {
    //packCourses [
    //  	{
    //  "id": 0,
    //	"title": "string"
    //}
    //]
    public int id;

    /**
     * One packCourses entry, and only id and title are mapped.
     */
    public String title;

}
