package cn.sylatec.medtime.model;

/**
 * step is a String, so it must be parsed before any arithmetic.
 */
public class StepDataBean {

    /*计步日期 格式：yyyy-MM-dd*/
    public String date;
    /*步数*/
    public String step;

}
