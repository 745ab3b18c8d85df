/*
 * Serializable snapshot of the payment-relevant fields of a course detail, copied field by field
 * in the constructor. It also decides whether a membership offer should be shown.
 */
package cn.sylatec.medtime.broadcast.model;

import android.text.TextUtils;

import cn.sylatec.medtime.model.CourseDetailBean;

import java.io.Serializable;
import java.math.BigDecimal;

public class PayDetailBean implements Serializable{
    public int id;
    public String vip_url;
    public BigDecimal item_discount_price;
    public String theme;
    public String anchor_name;
    public long start_at;
    public int is_vip;
    public String thumb;
    public String agreement_url;
    public String group_buy_discount;

    /**
     * Copies references, so the BigDecimal price and the strings are shared with the source
     * object. A null detailBean throws NullPointerException.
     */
    public PayDetailBean(CourseDetailBean detailBean) {
        this.id = detailBean.id;
        this.vip_url = detailBean.vip_url;
        this.item_discount_price = detailBean.item_discount_price;
        this.theme = detailBean.theme;
        this.anchor_name = detailBean.anchor_name;
        this.start_at = detailBean.start_at;
        this.is_vip = detailBean.is_vip;
        this.thumb = detailBean.thumb;
        this.agreement_url = detailBean.agreement_url;
        this.group_buy_discount = detailBean.group_buy_discount;
    }

    /**
     * True only when a VIP URL is present and is_vip is 0. For example, a non-empty vip_url with
     * is_vip 1 gives false.
     */
    public boolean showMember() {
        return !TextUtils.isEmpty(this.vip_url) && (is_vip == 0);
    }
}
