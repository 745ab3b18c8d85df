/*
 * A coupon with id, title, start and finish times stored as ints, and its discount amount as a
 * BigDecimal, Serializable as a whole.
 */
package cn.sylatec.medtime.broadcast.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class BdCouponBean implements Serializable {

    /**
     * id : 2
     * title : 优惠券title
     * start_at : 1563333713
     * finish_at : 1563444345
     * discount_amount : 20
     */

    public int id;
    public String title;
    public int start_at;
    public int finish_at;
    public BigDecimal discount_amount;
}
