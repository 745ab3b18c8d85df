package cn.sylatec.medtime.video.model;

/**
 * 菜单分类实体类
 */

public class VideoMenuListBean {
    //[
//		{
//    "code": 0,
//    "name": "string"
//  }
//]
    public String code;
    /**
     * One menu entry, with code held as a String.
     */
    public String name;

}
