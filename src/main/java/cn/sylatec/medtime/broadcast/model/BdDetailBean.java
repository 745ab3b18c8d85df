package cn.sylatec.medtime.broadcast.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Live or meeting detail. code, msg and data come from BaseResponse, which is not Serializable, so
 * Java serialization leaves them out and they come back as defaults.
 */
public class BdDetailBean extends BaseResponse implements Serializable {

    /**
     * id : 1
     * theme : 失眠自我管理
     * subtitle : 15个失眠最常见的问题
     * body : body-String
     * custom_html : 0
     * type : 4
     * anchor :
     * anchor_avatar : {}
     * anchor_info :
     * org_info : {"id":1,"name":"","logo": {},"follow_num":10,"follow_status": 0}
     * start_at : 1563333713
     * end_at : 1563444345
     * finish_at : 1563333713
     * live_status : canceled,living,replay
     * thumb : thumb-String
     * total_views : 12000
     * record_url : record_url-String
     * is_like : true
     * is_favorite : true
     * is_signUp: false
     * wechat_title: badjojghaog
     * wechat_summary: aofkaispg
     * outside_url: jinjoanfo
     * item_price: 2014
     * item_discount_price: 999
     * professional_title: 主任医师
     * outside_can:1
     * department : 内分泌科
     * hospital :
     * recent_views : [{"dxy_id":"","photo":"","photo_url":""}]
     * anchor_follow_num: 10
     * anchor_follow_status: 0
     * name:""
     * hcp_only : 0
     * user_phone:
     * user_phone_is_verified:1
     */

    public int id;
    public String theme;
    public String subtitle;
    public String body;
    public int custom_html;
    public int type;
    public String anchor;
    public String anchor_avatar;
    public String anchor_info;
    public OrgInfo org_info;
    /**
     * Times are int. Sample values like 1563333713 fit; millisecond values would not.
     */
    public int start_at;
    public int end_at;
    public int finish_at;
    /**
     * Plain string; the sample lists canceled, living and replay.
     */
    public String live_status;
    public String thumb;
    public int total_views;
    public String record_url;
    public boolean is_like;
    public boolean is_favorite;
    public boolean is_signUp;
    public boolean is_paid;
    public int anchor_follow_num;
    public int anchor_follow_status;
    public String anchor_name;
    public String wechat_title;
    public String wechat_summary;
    public String outside_url;
    public String leave_time;
    public int hcp_only;
    public String user_phone;
    public boolean user_phone_is_verified;
    /**
     * Prices are BigDecimal for exact amounts; the sample has item_price 2014 and
     * item_discount_price 999.
     */
    public BigDecimal item_price;//会议价格
    public BigDecimal item_discount_price;//会议优惠价格
    public int sales_amount;//报名数量
    public int outside_can;
    public String hospital;
    public String department;
    public String professional_title;
    public List<RecentView> recent_views;
    /**
     * Element types must stay Serializable, or serializing this bean throws
     * NotSerializableException.
     */
    public List<SeriesDirectorBean> content_list;

    public AnchorDetail anchor_detail;//嘉宾详情
    public String agenda;//日程

    /**
     * Nested types implement Serializable because the outer bean holds them as fields, and
     * serializing it would otherwise fail.
     */
    public static class OrgInfo implements Serializable {
        /**
         * id : 1
         * name :
         * logo : {}
         * follow_num : 9298
         * follow_status : 1
         */

        public int id;
        public String name;
        public String logo_url;
        public int follow_num;
        public int follow_status;
    }


    public static class RecentView implements Serializable {
        /**
         * dxy_id :
         * photo :
         * photo_url :
         */

        public String dxy_id;
        public String photo;
        public String photo_url;
    }

    public static class SeriesDirectorBean implements Serializable {
        /**
         * id : 1
         * live_status :
         * start_at : 213231
         * end_at : 21312321
         * theme : 主题
         * record_url : 连接
         * is_tryout 是否有试看时间
         */

        public int id;
        public String live_status;
        public int start_at;
        public int end_at;
        public String theme;
        public String record_url;
        public int is_tryout;
    }

    public static class AnchorDetail implements Serializable {


        /**
         * id : 1
         * dxy_id : 1
         * name :
         * logo_url :
         * follow_num : 10
         * follow_status : 0
         */

        public int id;
        public String dxy_id;
        public String name;
        public String logo_url;
        public int follow_num;
        public int follow_status;

    }
}
