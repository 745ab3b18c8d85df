/*
 * Declares the broadcast course endpoints as Retrofit methods, each returning an rx Observable of
 * the server's BaseResponse wrapper around a typed payload. Retrofit resolves every path against
 * the address from getBaseUrl, which BroadcastApiClient uses as its base. Reads are GETs with
 * @Query parameters, while writes are form-encoded POSTs whose @Field values make up the body.
 * Paged calls take a page number, and several fix the page size in the path. The pay, amount and
 * group-buy calls share course, coupon-code and coupon-id inputs, but the key names differ between
 * them.
 */
package cn.sylatec.medtime.broadcast.api.service;

import cn.sylatec.medtime.broadcast.model.BcAmountInfoBean;
import cn.sylatec.medtime.broadcast.model.BdBannerBean;
import cn.sylatec.medtime.broadcast.model.BdOrderBean;
import cn.sylatec.medtime.broadcast.model.CourseBean;
import cn.sylatec.medtime.broadcast.model.FilterBean;
import cn.sylatec.medtime.broadcast.model.HotPageBean;
import cn.sylatec.medtime.broadcast.model.PageBean;
import cn.sylatec.medtime.broadcast.model.PayDetailBean;
import cn.sylatec.medtime.broadcast.model.PlayCommentBean;
import cn.sylatec.medtime.domain.model.BdUserBean;
import cn.sylatec.medtime.domain.model.CourseItem;
import cn.sylatec.medtime.domain.model.ShareInfoBean;
import cn.sylatec.medtime.domain.model.TagBean;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.model.BdCouponBean;
import cn.sylatec.medtime.model.CourseCommentBean;
import cn.sylatec.medtime.model.CourseDetailBean;
import cn.sylatec.medtime.model.CourseDirectorBean;

import rx.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface BroadcastService {

    /**
     * 获取 Base Url
     */
    static String getBaseUrl() {
        // Every relative path below is appended to this value, so changing it moves all endpoints
        // at once; it ends with a slash, which Retrofit requires of a base URL.
        return "https://courses.example/";
    }

    /**
     * 获取轮播图
     */
    @GET("my/api/index/banner/list")
    Observable<BaseResponse<List<BdBannerBean>>> getBanners();

    /**
     * 获取用于展示的分类信息
     */
    @GET("my/api/category/list")
    Observable<BaseResponse<List<TagBean>>> getCategories();

    /**
     * The whole selection goes out as one string in the category_list form field, with no format
     * imposed here; the response has no payload type argument, so callers get only BaseResponse's
     * own fields.
     */
    @FormUrlEncoded
    @POST("my/api/category/save")
    Observable<BaseResponse> saveCategories(@Field("category_list") String categoryJson);

    /**
     * pagesize is fixed at 8 in the path and no page argument exists, so every call sends the
     * identical query.
     */
    @GET("my/api/index/hot-pages/list?pagesize=8")
    Observable<BaseResponse<PageBean<List<HotPageBean>>>> getHotPages();

    /**
     * 获取优惠券列表
     */
    @GET("my/api/user/coupons/list")
    Observable<BaseResponse<List<BdCouponBean>>> getCoupons(@Query("content_id") int courseId);

    /**
     * 领取优惠券
     */
    @FormUrlEncoded
    @POST("my/api/v2/coupons/receive")
    Observable<BaseResponse> receiveCoupon(@Field("coupon_id") String couponId);

    /**
     * 获取我的优惠券
     */
    @GET("/my/api/v2/user/coupons/list")
    Observable<BaseResponse<List<BdCouponBean>>> getUserCoupons(@Query("content_id") int courseId);

    /**
     * 获取栏目信息
     */
    @GET("/my/api/v2/site")
    Observable<BaseResponse<FilterBean>> getSiteFilter();

    /**
     * 获取课程列表
     */
    @GET("my/api/v2/course/cat?category_id=cardiology&pagesize=1220")
    Observable<BaseResponse<CourseBean>> getCourseList(@Query("category_id") String category,
                                                   @Query("page") int page);

    /**
     * 获取免费课程列表
     */
    @GET("/my/api/v2/course/cat?category_id=cardiology&filter=free&pagesize=1220")
    Observable<BaseResponse<CourseBean>> getFreeCourseList(@Query("category_id") String category,
                                                       @Query("page") int page);

    /**
     * 获取 即将开播的课程数据
     */
    @GET("my/api/content/list?type=willCasting&pagesize=4")
    Observable<BaseResponse<PageBean<List<CourseItem>>>> getWillCastingList();

    /**
     * 获取话题下面的课程
     */
    @GET("my/api/content/list?type=tag&machine_name=page-sign&tagName=%E5%A4%A7%E5%92%96%E8%AF%BE%E7%A8%8B&pagesize=4")
    Observable<BaseResponse<PageBean<List<CourseItem>>>> getTagCourses(@Query("page") int page);

    /**
     * 获取每日精选的课程数据
     */
    @GET("my/api/content/list?type=tag&machine_name=page-sign&tagName=%E6%AF%8F%E6%97%A5%E7%B2%BE%E9%80%89&pagesize=20")
    Observable<BaseResponse<PageBean<List<CourseItem>>>> getDailyCourses(@Query("page") int page);

    /**
     * 获取课程详细信息
     */
    @GET("my/api/v2/course")
    Observable<BaseResponse<CourseDetailBean>> getCourseDetail(@Query("content_id") int courseId);

    /**
     * Unlike getCourseDetail, this takes the content and series IDs as strings and returns the
     * same CourseDetailBean type; a null ID drops that key from the query.
     */
    @GET("my/api/v2/play")
    Observable<BaseResponse<CourseDetailBean>> getPlayDetail(@Query("content_id") String contentId,
                                                         @Query("series_id") String seriesId);

    /**
     * 获取 分享信息
     */
    @GET("my/api/content/share_info")
    Observable<BaseResponse<ShareInfoBean>> getShareInfo(@Query("content_id") int courseId);

    /**
     * 获取课程评论
     */
    @GET("my/api/v2/vod-comment/{course_id}?pagesize=10")
    Observable<BaseResponse<List<PlayCommentBean>>> getVodComments(
            @Path("course_id") String cid,
            @Query("page") int page);

    /**
     * 创建支付订单
     */
    @FormUrlEncoded
    @POST("my/api/v1/content/pay")
    Observable<BaseResponse<BdOrderBean>> createPayOrder(@Field("content_id") int courseId,
                                                             @Field("channel") String channel,
                                                             @Field("coupon_code") String couponCode,
                                                             @Field("coupon_id") String couponId);

    /**
     * 获取支付详情
     */
    @GET("my/api/v2/pay-detail/{id}")
    Observable<BaseResponse<PayDetailBean>> getPayDetail(@Path("id") String id);

    /**
     * 获取用户信息
     */
    @GET("my/api/user/info")
    Observable<BaseResponse<BdUserBean>> getUserInfo();

    /**
     * Asks the server for a course's price breakdown with an optional coupon code or coupon ID;
     * because a null argument is omitted from the query, a caller can pass only the coupon it
     * actually has.
     */
    @GET("my/api/v1/pay/get_points_and_discount")
    Observable<BaseResponse<BcAmountInfoBean>> getAmountInfo(@Query("content_id") int courseId,
                                                            @Query("coupon_code") String couponCode,
                                                            @Query("coupon_id") String couponId);

    /**
     * On the v2 path the coupon ID is sent as user_coupon_id, the same key createGroupBuy and
     * joinGroupBuy use, and isDirect goes out unchanged as buy_type with no mapping applied here.
     */
    @GET("my/api/v2/pay/get_points_and_discount")
    Observable<BaseResponse<BcAmountInfoBean>> getAmountInfoV2(@Query("content_id") int courseId,
                                                                      @Query("coupon_code") String couponCode,
                                                                      @Query("user_coupon_id") String couponId,
                                                                      @Query("buy_type") int isDirect);

    /**
     * 报名课程
     */
    @FormUrlEncoded
    @POST("my/api/content/signUp")
    Observable<BaseResponse> signUp(@Field("nid") int courseId,
                                        @Field("phone") String phone,
                                        @Field("code") String code);

    /**
     * 检查优惠码
     */
    @GET("my/api/pay/coupon-code/check")
    Observable<BaseResponse<Map<String, Float>>> checkCoupon(@Query("coupons_code") String couponCode,
                                                                    @Query("content_id") int courseId);

    /**
     * 获取订单的积分数
     */
    @GET("my/api/pay/order/got_points")
    Observable<BaseResponse> getOrderPoints(@Query("order_id") String orderId);

    /**
     * 收藏课程
     */
    @FormUrlEncoded
    @POST("my/api/content/favorite")
    Observable<BaseResponse> favorite(@Field("content_id") int courseId,
                                          @Field("method") String method);

    /**
     * 请求验证码
     */
    @FormUrlEncoded
    @POST("my/api/user/phone/captcha")
    Observable<BaseResponse> requestCaptcha(@Field("phone") String phone,
                                                @Field("type") String type);

    /**
     * 关注某个内容
     */
    @FormUrlEncoded
    @POST("my/api/page/follow")
    Observable<BaseResponse> follow(@Field("type") String type,
                                        @Field("target") String target);

    /**
     * 取消关注某个内容
     */
    @FormUrlEncoded
    @POST("my/api/page/unfollow")
    Observable<BaseResponse> unfollow(@Field("type") String type,
                                          @Field("target") String target);

    /**
     * 验证手机号
     */
    @FormUrlEncoded
    @POST("my/api/user/phone/verify")
    Observable<BaseResponse> verifyPhone(@Field("phone") String phone,
                                             @Field("code") String code);

    /**
     * 发布评论
     */
    @FormUrlEncoded
    @POST("my/api/v2/comment/add")
    Observable<BaseResponse<CourseCommentBean>> addComment(@Field("content_id") int courseId,
                                                       @Field("tags") String tags,
                                                       @Field("content") String content,
                                                       @Field("score") int score);

    /**
     * 给课程评分
     */
    @FormUrlEncoded
    @POST("my/api/v2/rating/{cast_id}")
    Observable<BaseResponse> rateCourse(@Path("cast_id") String castId,
                                            @Field("cast_score") float castScore,
                                            @Field("anchor_score") float anchorScore);

    /**
     * 开团
     */
    @FormUrlEncoded
    @POST("my/api/v2/group_buy/create")
    Observable<BaseResponse<BdOrderBean>> createGroupBuy(@Field("content_id") int courseId,
                                                             @Field("channel") String channel,
                                                             @Field("coupons_code") String couponCode,
                                                             @Field("user_coupon_id") String couponId);

    /**
     * 参团
     */
    @FormUrlEncoded
    @POST("my/api/v2/group_buy/join")
    Observable<BaseResponse<BdOrderBean>> joinGroupBuy(@Field("content_id") int courseId,
                                                           @Field("group_buy_id") int groupBuyId,
                                                           @Field("channel") String channel,
                                                           @Field("coupons_code") String couponCode,
                                                           @Field("user_coupon_id") String couponId);

    /**
     * 获取目录
     */
    @GET("my/api/v2/catalogue/{id}")
    Observable<BaseResponse<List<CourseDirectorBean>>> getCatalogue(@Path("id") String seriesId);

    /**
     * 上传日志
     */
    @FormUrlEncoded
    @POST("my/api/v2/videoLog/{cast_id}")
    Observable<BaseResponse<String>> uploadVideoLog(@Path("cast_id") String castId,
                                                        @FieldMap Map<String, Object> parameters);

    /**
     * 发送评论
     */
    @FormUrlEncoded
    @POST("my/api/v2/vod-comment/{course_id}")
    Observable<BaseResponse> postVodComment(@Path("course_id") String cid,
                                                @Field("sender_name") String senderName,
                                                @Field("content") String comment,
                                                @Field("ticket") String ticket,
                                                @Field("randstr") String randstr);

    /**
     * 发送评论
     */
    @FormUrlEncoded
    @POST("my/api/v2/live-chat/{cast_id}")
    Observable<BaseResponse> postLiveChat(@Path("cast_id") String cid,
                                              @Field("sender_name") String senderName,
                                              @Field("content") String comment,
                                              @Field("ticket") String ticket,
                                              @Field("randstr") String randstr);

    /**
     * 发送提问
     */
    @FormUrlEncoded
    @POST("my/api/v2/live-qa/{cast_id}")
    Observable<BaseResponse> postLiveQa(@Path("cast_id") String cid,
                                            @Field("sender_name") String senderName,
                                            @Field("content") String comment,
                                            @Field("ticket") String ticket,
                                            @Field("randstr") String randstr);

    /**
     * 发送 IM 心跳
     */
    @FormUrlEncoded
    @POST("my/api/v2/im/heartbeat")
    Observable<BaseResponse> sendHeartbeat(@Field("identifier") String identifier,
                                                  @Field("room_id") String roomId);

    /**
     * 同意知晓协议
     */
    @FormUrlEncoded
    @POST("my/api/user/agree_to_know")
    Observable<BaseResponse> agreeToKnow(@Field("content_id") int contentId);

}
