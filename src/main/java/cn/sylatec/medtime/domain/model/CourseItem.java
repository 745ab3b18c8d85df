/*
 * Describes a course as shown in lists, with pricing, series, live-status and group-buy fields. It
 * formats its three price strings for display with a yen prefix.
 */
package cn.sylatec.medtime.domain.model;

public class CourseItem {

  public String id;
  public String theme;
  public String thumb;
  public String subtitle;
  public String hospital;
  public int total_views;
  public int word_count;
  public String price;
  public String discount;
  public boolean is_free;
  public int hcp_only;
  public String live_status;
  public int is_series;
  public int series_id;
  public boolean is_from_content;
  public String series_content_id;
  public int start_at;
  public int is_paid;
  public String leave_time;
  /***
   * 是否显示连载时间
   */
  public boolean show_time;

  /**
   * 是否是从最近更新的课程接口获取的课程数据
   */
  public boolean isFromRecentBrocats;

  public String tagId;
  public String tagName;
  public String keyword;

  public int lesson;
  //团购拼团折扣
  public String group_buy_discount;
  //0-没有团购 1-有团购
  public int is_group_discount;

  //上面分隔的线
  public boolean showDriver = true;

  /**
   * Prefixes the yen sign and drops a trailing .00. For example, "99.00" shows as "¥ 99", while
   * "99.50" stays "¥ 99.50".
   */
  public String getPrice() {
    if (price != null && price.endsWith(".00")) {
      return "¥ " + price.replace(".00" , "");

    }
    return "¥ " + price;
  }

  /**
   * Same formatting as getPrice, applied to discount.
   */
  public String getDiscount() {
    if (discount != null && discount.endsWith(".00")) {
      return "¥ " + discount.replace(".00" , "");
    }
    return "¥ " + discount;
  }

  /**
   * Same formatting as getPrice, applied to the group-buy price.
   */
  public String getGroupBuyDiscount() {
    if (group_buy_discount != null && group_buy_discount.endsWith(".00")) {
      return "¥ " + group_buy_discount.replace(".00" , "");
    }
    return "¥ " + group_buy_discount;

  }
}
