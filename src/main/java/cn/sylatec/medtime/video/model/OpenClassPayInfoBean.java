package cn.sylatec.medtime.video.model;

/**
 * 公开课下单成功支付宝信息实体类
 */

public class OpenClassPayInfoBean {
    //{
    //	"aliPayInfo": "string",
    //	"needPay": "string",
    //	"orderNo": "string"
    //}

    public String aliPayInfo;
    /**
     * needPay is a String, so it must be parsed before any test.
     */
    public String needPay;
    public String orderNo;

}
