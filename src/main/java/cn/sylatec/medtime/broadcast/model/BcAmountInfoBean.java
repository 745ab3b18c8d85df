/*
 * Public-field holder for a final amount, a discount and points.
 */
package cn.sylatec.medtime.broadcast.model;

public class BcAmountInfoBean {
    public String final_amount;
    public float app_discount;
    public int final_points;
}
