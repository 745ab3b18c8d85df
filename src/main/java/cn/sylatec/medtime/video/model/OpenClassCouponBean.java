package cn.sylatec.medtime.video.model;

/**
 * 公开课下单优惠券实体类
 */

public class OpenClassCouponBean {
    //couponItem 	object 优惠券 {
    //	"code": "string",
    //	"discount": "string",
    //	"etime": "string",
    //	"name": "string",
    //	"stime": "string",
    //	"useTimesLimit": "string",
    //	"usedTimes": "string"
    //}
    public String code;
    /**
     * Every value is held as a String, counts and times included, so compare only after parsing.
     */
    public String discount;
    public String etime;
    public String name;
    public String stime;
    public String useTimesLimit;
    public String usedTimes;
}
