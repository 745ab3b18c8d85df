/*
 * Public-field order record whose price is kept as a BigDecimal for exact arithmetic.
 */
package cn.sylatec.medtime.broadcast.model;

import java.math.BigDecimal;

public class BdOrderBean {
    public String order_id;
    public boolean is_free;
    public BigDecimal final_price;
    public String title;
    public int expire;
}
