/*
 * Declares the Retrofit endpoints of the "wisdom" front API and the helpers that give its base
 * address. The endpoints cover the recommended, column, subscription and follow video streams, the
 * user's profile, stats, tasks and services, column subscription, likes, collecting, sharing,
 * favourites and payment. Every endpoint except subscribeColumn returns an RxJava Observable, so
 * its request starts only when something subscribes; subscribeColumn returns a Call that must be
 * executed or enqueued. getBaseUrl passes the default host through resolveBaseUrl, which reads a
 * preference, so the address a client is built with can be sent to another host. The stream
 * endpoints fix pagesize=3 in the path and page through page, publish_time and ids.
 */
package cn.sylatec.medtime.network.api;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.sylatec.medtime.ApplicationHolder;
import cn.sylatec.medtime.domain.model.BindInfoBean;
import cn.sylatec.medtime.domain.model.FavoriteWrapperBean;
import cn.sylatec.medtime.domain.model.MyServiceBean;
import cn.sylatec.medtime.domain.model.RecommendBean;
import cn.sylatec.medtime.domain.model.ShareInfoBean;
import cn.sylatec.medtime.domain.model.TagBean;
import cn.sylatec.medtime.domain.model.TaskTotalBean;
import cn.sylatec.medtime.domain.model.WisdomArticleShareBean;
import cn.sylatec.medtime.domain.model.WisdomConfigBean;
import cn.sylatec.medtime.domain.model.WisdomUserInfo;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.model.RNCourseItem;
import cn.sylatec.medtime.model.VideoFlowBean;
import cn.sylatec.medtime.model.ZhBasePageBean;

import rx.Observable;

import java.util.List;

import okhttp3.HttpUrl;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Endpoint paths have no leading slash, so Retrofit resolves them against the base URL's path;
 * with getBaseUrl's root path, "wisdom/api/front/setting" sits directly under the host. The static
 * methods are not endpoints, because Retrofit's proxy implements only the instance methods.
 */
public interface WisdomApi {

    /**
     * The preference is read on every call, but Retrofit keeps the base URL it was built with. A
     * client created before the "sp_base_api" value changes therefore keeps using the old host
     * until it is built again.
     */
    static String getBaseUrl() {
        return resolveBaseUrl("https://e.medsite-net.example/");
    }

    /**
     * The "sp_base_api" switch, applied to any API's own address: when the preference holds a
     * URL, its scheme, host and port take the place of those of defaultUrl, and defaultUrl's path
     * stays. For example "http://127.0.0.1:8080/" turns "https://www.medsite.example/webservices/"
     * into "http://127.0.0.1:8080/webservices/". An empty value (NetChangeActivity writes one for
     * the online hosts) or one that is no URL leaves defaultUrl as it is. Every Retrofit client
     * of the app takes its base URL through here, so this one setting moves all of them.
     */
    static String resolveBaseUrl(String defaultUrl) {
        // Takes the application context from ApplicationHolder instead of a caller's Context, so
        // static code can call this without one. The value is read fresh each time and is not
        // cached between calls.
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(ApplicationHolder.getApplication());
        // A missing key yields "". HttpUrl.parse returns null for that, and for any string that is
        // not a well-formed http or https URL.
        HttpUrl host = HttpUrl.parse(sp.getString("sp_base_api", ""));
        HttpUrl url = HttpUrl.parse(defaultUrl);
        // If either string fails to parse, the untouched defaultUrl comes back, so a malformed
        // default is returned as given rather than throwing.
        if (host == null || url == null) {
            return defaultUrl;
        }
        return url.newBuilder().scheme(host.scheme()).host(host.host()).port(host.port()).build()
                .toString();
    }

    /**
     * Fixed address that does not pass through resolveBaseUrl, so the "sp_base_api" switch never
     * changes it.
     */
    static String getHost() {
        return "https://e.medsite.example/";
    }

    /**
     * 首页／推荐 视频流
     */
    @GET("wisdom/api/front/recommend/video/stream?pagesize=3")
    Observable<BaseResponse<ZhBasePageBean<List<VideoFlowBean>>>> fetchRecommendVideoStream(
            @Query("page") int page, @Query("publish_time") String publish_time,
            @Query("ids") String ids);

    /**
     * 首页／订阅 获取完整视频流
     */
    @GET("wisdom/api/front/stream/first/content")
    Observable<BaseResponse<ZhBasePageBean<List<VideoFlowBean>>>> fetchFirstContent(
            @Query("id") String id, @Query("style") String style, @Query("source") String source,
            @Query("subscribe_id") int subscribeId);

    /**
     * 推荐／订阅 获取完整定制主题
     */
    @GET("wisdom/api/front/stream/first/content/custom")
    Observable<BaseResponse<ZhBasePageBean<List<VideoFlowBean>>>> fetchFirstContentCustom(
            @Query("id") String id, @Query("subscribe_id") int subscribeId);

    /**
     * 首页／推荐 课程列表
     */
    @GET("wisdom/api/front/app/recommend/course")
    Observable<BaseResponse<RNCourseItem>> fetchRecommendCourses(@Query("page") int page, @Query("pagesize") int pagesize);

    /**
     * 首页／专栏 视频流
     */
    @GET("wisdom/api/front/column/video/stream?pagesize=3")
    Observable<BaseResponse<ZhBasePageBean<List<VideoFlowBean>>>> fetchColumnVideoStream(
            @Query("id") int id, @Query("page") int page, @Query("publish_time") String publish_time,
            @Query("ids") String ids);

    /**
     * 首页／订阅 视频流
     */
    @GET("wisdom/api/front/subscribe/index/video/stream?pagesize=3")
    Observable<BaseResponse<ZhBasePageBean<List<VideoFlowBean>>>> fetchSubscribeVideoStream(
            @Query("subscribe_id") int id, @Query("style") int style, @Query("tab_id") int tabId,
            @Query("page") int page, @Query("publish_time") String publish_time,
            @Query("ids") String ids);

    /**
     * 首页／关注 视频流
     */
    @GET("wisdom/api/front/follow/video/stream?pagesize=3")
    Observable<BaseResponse<ZhBasePageBean<List<VideoFlowBean>>>> fetchFollowVideoStream(
            @Query("page") int page, @Query("publish_time") String publish_time,
            @Query("ids") String ids);

    /**
     * 全局设置
     */
    @GET("wisdom/api/front/setting")
    Observable<BaseResponse<WisdomConfigBean>> fetchSettings();

    /**
     * 获取绑定信息
     */
    @GET("wisdom/api/front/app/user/info")
    Observable<BaseResponse<BindInfoBean>> fetchUserInfo();

    /**
     * 我的头像、姓名、轮播图
     */
    @GET("wisdom/api/front/me")
    Observable<BaseResponse<WisdomUserInfo>> fetchUserProfile();

    /**
     * 我的统计数据, polled by the user center after a share until the share is confirmed
     */
    @GET("wisdom/api/front/me/stats")
    Observable<BaseResponse> getUserStats();

    /**
     * 我的特权服务
     */
    @GET("wisdom/api/front/my/user/services")
    Observable<BaseResponse<List<MyServiceBean>>> fetchMyServices();

    /**
     * 学习任务及权益
     */
    @GET("wisdom/api/front/me/tasks")
    Observable<BaseResponse<TaskTotalBean>> fetchTasks();

    /**
     * 我的推荐
     */
    @GET("wisdom/api/front/my/user/recommend")
    Observable<BaseResponse<List<RecommendBean>>> fetchRecommendations();

    /**
     * 用户订阅列表
     */
    @GET("wisdom/api/front/zhh/column/userSubscribeColumn")
    Observable<BaseResponse<List<TagBean>>> fetchUserSubscribedColumns();

    /**
     * 服务日签内容接口
     */
    @GET("wisdom/api/front/my/user/sign/view")
    Observable<BaseResponse<List<RecommendBean>>> fetchSignRecommends(
            @Query("page") int page);

    /**
     * 签到
     */
    @POST("wisdom/api/front/check-in")
    Observable<BaseResponse> checkIn();

    /**
     * 分享
     */
    @POST("wisdom/api/front/share/app")
    Observable<BaseResponse> shareApp();

    /**
     * 查询专栏列表
     */
    @GET("wisdom/api/front/zhh/column/columnLists")
    Observable<BaseResponse<List<TagBean>>> fetchColumnList();

    /**
     * 专栏订阅
     *
     * @param ids 逗号分隔的[column_id:status] 如 [28:0,29:1]
     */
    @FormUrlEncoded
    @POST("wisdom/api/front/zhh/column/subscribeColumn")
    Call<BaseResponse> subscribeColumn(@Field("ids") String ids);

    /**
     * 订阅(取消订阅)某人
     *
     * @param status 1：订阅 0：取消订阅
     */
    @FormUrlEncoded
    @POST("wisdom/api/front/zhh/subscribe/follow")
    Observable<BaseResponse> followSubscribe(
            @Field("status") int status, @Field("subscribe_id") int subscribeId);

    /**
     * 用户点赞、取消点赞
     */
    @FormUrlEncoded
    @POST("wisdom/api/front/zhh/user/article/like")
    Observable<BaseResponse> likeArticle(
            @Field("article_id") int articleId, @Field("action") int action);

    /**
     * 文章收藏、取消收藏
     */
    @FormUrlEncoded
    @POST("wisdom/api/front/zhh/article/collect")
    Observable<BaseResponse> collectArticle(
            @Field("id") int articleId, @Field("status") int status);

    /**
     * 微信分享
     */
    @GET("wisdom/api/front/zhh/article/{id}/weixinShare")
    Observable<BaseResponse<WisdomArticleShareBean>> fetchWeixinShare(@Path("id") int id);

    /**
     * 同步点赞数据
     */
    @FormUrlEncoded
    @POST("wisdom/api/front/zhh/user/synchronizeLike")
    Observable<BaseResponse> synchronizeLikes(
            @Field("meeting_ids") String meetingIds, @Field("article_ids") String articleIds);

    /**
     * 获取收藏列表
     */
    @GET("wisdom/api/front/community/favourite")
    Observable<BaseResponse<FavoriteWrapperBean>> fetchFavorites(
            @Query("page") int page, @Query("pagesize") int pagesize);

    /**
     * 获取微信分享信息
     */
    @GET("wisdom/api/front/share/wechat")
    Observable<BaseResponse<ShareInfoBean>> fetchWechatShareInfo();

    /**
     * 支付下单
     */
    @FormUrlEncoded
    @POST("wisdom/api/front/pay")
    Observable<BaseResponse<String>> payOrder(
            @Field("out_trade_no") String outTradeNo,
            @Field("pay_channel") int payChannel,
            @Field("app_style") int appStyle
    );
}
