/*
 * Full course detail for a course page, extending the shared playback fields with pricing,
 * purchase, coupon, group-buy, recommendation and comment data. Its helpers turn raw fields into
 * view decisions. live_status is compared with the three status constants, and 0/1 integer flags
 * become booleans. BigDecimal or string prices are formatted with a yuan sign, and a trailing .00
 * is stripped.
 */
package cn.sylatec.medtime.model;

import android.text.TextUtils;

import cn.sylatec.medtime.domain.model.CourseItem;
import cn.sylatec.medtime.domain.model.GroupBuyBean;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class CourseDetailBean extends BasePlayBean {

    /**
     * These are the three values live_status is compared against; CourseDirectorBean also checks
     * its own status against them.
     */
    public static final String LIVE_BEFORE = "before";// 直播前
    public static final String LIVE_ING = "ing";// 直播中
    public static final String LIVE_AFTER = "after";// 直播后

    public String errMsg;// 错误信息(接口)
    public boolean infoIsComplete;// RN是否完整数据
    public CourseAuthorBean follow_info;
    public String courseType;
    public String theme;
    public String thumb;
    public String subtitle;
    public String agenda;
    public List<CourseDirectorBean> content_list;
    public String anchor_name;
    public String hospital;
    public String body;
    public String total_views;
    public List<RecentView> recent_views;
    public long start_at;
    public long end_at;
    public int type;
    public int id;
    public String collect_url;
    public String play_url;
    public String vip_url;
    public int hcp_only;
    public int gather_info;
    public int is_phoned;// 是否已有手机号 0:没有;1:有
    public int is_vip;// 是否是VIP会员
    public int is_course_comment;// 评论组是否开启（0：关闭， 1：开启）
    public String current_time;// 当前时间(服务器)
    public int is_paid;// 是否购买
    public int is_favorite;// 是否收藏
    public int is_free;
    public BigDecimal item_price;
    public String group_buy_discount;
    public List<GroupBuyBean> group_buy_list;
    public int is_group_discount;
    public String user_group_buy_expired_time;
    public int user_group_buy_id = -1;
    public InviteGroupBuyBean group_buy_wechat_share;
    public BigDecimal item_discount_price;
    public String leave_time;// 倒计时
    public List<BdCouponBean> coupon_list;// 优惠券列表
    public int display_recommend;// 是否展示推荐 1- 展示
    public List<CourseItem> recommend_list;
    public String live_status;// 直播状态(after,before,ing)
    public String statement;
    public CourseCommentTotalBean comment;
    public String agreement_url;
    public int is_agree_to_know;// 是否同意了知情同意书 0:没有同意; 1:同意了
    public Map<String, List<String>> presetTags;
    public int hcpStatus;
    public String points_doc;
    public int custom_html;
    public int exam_module;//是否开启试卷（0：关闭， 1：开启）
    public String button_type;//behavior 左侧按钮动作
    public String button_text;//按钮点击提示
    public int regulation;
    public String regulation_text;

    /**
     * courseType is a plain string, and only the exact value "series" marks a series course.
     */
    public boolean isSeries() {
        return "series".equals(courseType);// 系列课程
    }

    public boolean isBeforeLive() {
        return LIVE_BEFORE.equals(live_status);
    }

    @Override
    public boolean isLiveing() {
        return LIVE_ING.equals(live_status);
    }


    public boolean isVodOnLine() {
        // A replay counts as online only when the live phase is over and recording has finished
        // (record_status 2); status after with record_status 1 still returns false.
        return LIVE_AFTER.equals(live_status) && record_status == 2;
    }


    /**
     * Formats item_price for display: 99.00 gives "¥ 99" and 99.50 stays "¥ 99.50", while a
     * BigDecimal with scale 0 prints as "¥ 99" directly. item_price must be set, or toString
     * throws.
     */
    public String getPrice() {
        String temp = item_price.toString();
        if (temp.endsWith(".00")) {
            return "¥ " + temp.replace(".00", "");
        }
        return "¥ " + temp;
    }


    /**
     * Same formatting for item_discount_price, which must likewise be set.
     */
    public String getDiscount() {
        String temp = item_discount_price.toString();
        if (temp.endsWith(".00")) {
            return "¥ " + temp.replace(".00", "");
        }
        return "¥ " + temp;
    }







    /**
     * A null group_buy_discount skips the stripping and is joined into the text "¥ null".
     */
    public String getGroupBuyDiscount() {
        String temp = group_buy_discount;
        if (temp!=null&&temp.endsWith(".00")) {
            return "¥ " + temp.replace(".00", "");
        }
        return "¥ " + temp;
    }

    /**
     * The is_* flags are compared with exactly 1, so 0 or any other value counts as false.
     */
    public boolean isPaid() {
        return is_paid == 1;// 该课程是否已支付
    }

    public boolean isFree() {
        return is_free == 1;// 该课程是否免费
    }

    public boolean isFavorite() {
        return is_favorite == 1;// 该课程是否已收藏
    }

    public boolean isAgreeToKnow() {
        return is_agree_to_know == 1;// 是否已同意了知情同意
    }

    public boolean isUserPhoneVerified() {
        return is_phoned == 1;// 用户是否有手机号
    }

    /**
     * The membership offer shows only when vip_url is non-empty and is_vip is 0.
     */
    public boolean showMember(){
        return !TextUtils.isEmpty(vip_url) && is_vip == 0;// 是否普通用户
    }

    public static class RecentView {
        public String dxy_id;
        public String photo;
        public String photo_url;
    }

    /**
     * Non-static inner class, so each instance is bound to an enclosing CourseDetailBean.
     */
    public class InviteGroupBuyBean {
        public String title;
        public String description;
        public String logo;
        public String url;
    }
}
