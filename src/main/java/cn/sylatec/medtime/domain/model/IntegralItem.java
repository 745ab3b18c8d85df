/*
 * Describes a points-mall item: name, title, icon and images, category, merchant, points cost, raw
 * price, stock, sku, restriction code and validity window. Two fields are typed Object, so Gson
 * keeps whatever JSON shape arrives for them.
 */
package cn.sylatec.medtime.domain.model;

public class IntegralItem {

    public Object activity_code;
    public String icon;
    public int id;
    public String image_ids;
    public String mall_category_id;
    public String memo;
    public String merchant_name;
    public String name;
    public int points;
    public int raw_price;
    public String restrict_code;
    public Object restrict_desc;
    public String sku;
    public int stoke;
    public String title;
    public String url;
    public String validity_end_time;
    public String validity_start_time;
}
