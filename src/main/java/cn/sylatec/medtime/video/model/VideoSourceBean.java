package cn.sylatec.medtime.video.model;

/**
 * 来源类型实体类
 */

public class VideoSourceBean {

    //  	"string"
    public String source;
}
