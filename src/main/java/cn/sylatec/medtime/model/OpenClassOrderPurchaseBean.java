/*
 * Pairs a purchase flag with a charge string for one item.
 */
package cn.sylatec.medtime.model;

public class OpenClassOrderPurchaseBean {


    public boolean isPurchase;
    public String charge;
}
