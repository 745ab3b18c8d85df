/*
 * Holds payment data for one order: a pay info string, the amount due and the order number.
 */
package cn.sylatec.medtime.model;

public class OpenClassPayInfoBean {



    public String aliPayInfo;
    public String needPay;
    public String orderNo;
}
