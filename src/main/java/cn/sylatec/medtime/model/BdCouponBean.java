/*
 * Serializable coupon record with a BigDecimal discount amount, 0/1 integer flags for received and
 * general-purpose status, and int timestamps for when it is valid.
 */
package cn.sylatec.medtime.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class BdCouponBean implements Serializable {

    public String id;
    public BigDecimal discount_amount;
    public String title;
    public int is_received;//是否已领过（0-否，1-是）
    public int is_common;//是否为通用型优惠券（0-否，1-是）

    public String user_coupon_id;//用户优惠券id
    public int start_at;//优惠券开始生效时间
    public int started_at;//优惠券开始生效时间
    public int expired_at;//优惠券过期时间
    public int finish_at;//二合一领取接口返回此字段（0-不过期，其它-过期时间）

}
