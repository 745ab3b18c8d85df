package cn.sylatec.medtime.video.model;

/**
 * 公开课是否购买实体类
 */

public class OpenClassOrderPurchaseBean {
    //    {
//    "charge": "string",
//    "isPurchase": true
//    }

    public String charge;
    /**
     * The same two fields as OpenClassBean, returned without the rest.
     */
    public boolean isPurchase;
}
