/*
 * Carries one coupon's discount, code, name, start and end times and its use counts, all held as
 * strings.
 */
package cn.sylatec.medtime.model;

public class OpenClassCouponBean {


    public String discount;
    public String code;
    public String stime;
    public String etime;
    public String name;
    public String usedTimes;
    public String useTimesLimit;
}
