/*
 * Declares the Retrofit service for the article, recommendation, column, follow, subscription,
 * search, comment and share endpoints, with every path relative to the client's base URL. Each
 * method returns an RxJava 1 Observable of a BaseResponse envelope whose type argument is the
 * payload model. Most POST calls use a raw BaseResponse with no payload type. Retrofit merges
 * fixed query strings written in a path, such as pagesize=3, with the @Query arguments. Paged
 * feeds take a page number, and several also take publish_time values that the response models
 * carry under matching field names.
 */
package cn.sylatec.medtime.article.api;

import cn.sylatec.medtime.article.model.FollowCourseBean;
import cn.sylatec.medtime.article.model.FollowMeetingBean;
import cn.sylatec.medtime.article.model.FollowNewsBean;
import cn.sylatec.medtime.article.model.FollowZHListBean;
import cn.sylatec.medtime.article.model.FollowsWithTitleBean;
import cn.sylatec.medtime.article.model.HeadlineBean;
import cn.sylatec.medtime.article.model.RNAdvBean;
import cn.sylatec.medtime.article.model.RNSpecialItem;
import cn.sylatec.medtime.article.model.RecommendTabBean;
import cn.sylatec.medtime.article.model.ZhDetailBean;
import cn.sylatec.medtime.article.model.ZhFollowBean;
import cn.sylatec.medtime.article.model.ZhRecommendPageBean;
import cn.sylatec.medtime.domain.model.CommentCommitBean;
import cn.sylatec.medtime.domain.model.CourseItemWrapper;
import cn.sylatec.medtime.domain.model.NewsBean;
import cn.sylatec.medtime.domain.model.PopBean;
import cn.sylatec.medtime.domain.model.SearchBaseBean;
import cn.sylatec.medtime.domain.model.SearchBean;
import cn.sylatec.medtime.domain.model.SearchHotBean;
import cn.sylatec.medtime.domain.model.WisdomArticleShareBean;
import cn.sylatec.medtime.domain.model.WisdomMeetingBean;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.model.RecommendBean;
import cn.sylatec.medtime.model.ZhBasePageBean;

import com.google.gson.JsonArray;

import rx.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Has no implementation in code; ArticleApiProvider gets one through MedTimeClient.createService,
 * which builds it from these annotations.
 */
public interface ArticleApi {

  @GET("wisdom/api/front/app/recommend/adv")
  Observable<BaseResponse<List<RNAdvBean>>> getRecommendAds();

  @GET("wisdom/api/front/app/recommend/headline")
  Observable<BaseResponse<List<HeadlineBean>>> getHeadlines();

  @GET("wisdom/api/front/app/recommend/topic")
  Observable<BaseResponse<RNSpecialItem>> getRecommendTopics();

  /**
   * Uses the same endpoint as getRecommendCourses. Only the fixed identifier query differs
   * (meeting versus course), and both fix pagesize at 3. publishTime is a String while the two
   * numbered cursors are ints, so a null publishTime is left out of the URL by Retrofit.
   */
  @GET("wisdom/api/front/app/recommend/meeting/course/v7.5?pagesize=3&identifier=meeting")
  Observable<BaseResponse<ZhRecommendPageBean<List<WisdomMeetingBean>>>> getRecommendMeetings(
      @Query("page") int page, @Query("publish_time") String publishTime,
      @Query("publish_time_1") int publishTime1, @Query("publish_time_2") int publishTime2);

  @GET("wisdom/api/front/app/recommend/meeting/course/v7.5?pagesize=3&identifier=course")
  Observable<BaseResponse<ZhRecommendPageBean<List<CourseItemWrapper>>>> getRecommendCourses(
      @Query("page") int page, @Query("publish_time") String publishTime,
      @Query("publish_time_1") int publishTime1, @Query("publish_time_2") int publishTime2);

  /**
   * Page size is fixed at 14. The four numbered cursors share their names with the publish_time_1
   * to publish_time_4 fields of ZhRecommendPageBean, the payload this call returns.
   */
  @GET("wisdom/api/front/app/recommend/content/v7.5?pagesize=14")
  Observable<BaseResponse<ZhRecommendPageBean<List<NewsBean>>>> getRecommendContent(
      @Query("page") int page, @Query("publish_time") String publishTime,
      @Query("publish_time_1") int publishTime1, @Query("publish_time_2") int publishTime2,
      @Query("publish_time_3") int publishTime3, @Query("publish_time_4") int publishTime4);

  /**
   * Returns the same type as getRecommendFollowsNoLogin; the two differ only by the trailing
   * nologin path segment.
   */
  @GET("wisdom/api/front/app/follow/recommend/sub/info")
  Observable<BaseResponse<List<RecommendBean>>> getRecommendFollows();

  @GET("wisdom/api/front/app/follow/recommend/sub/info/nologin")
  Observable<BaseResponse<List<RecommendBean>>> getRecommendFollowsNoLogin();

  @GET("wisdom/api/front/app/column/detail/banner/v7.5")
  Observable<BaseResponse<List<NewsBean>>> getColumnBanner(@Query("id") int id);

  /**
   * The payload stays a raw Gson JsonArray rather than typed models, so callers must inspect and
   * convert each element themselves; getSubscribeTabContent works the same way.
   */
  @GET("wisdom/api/front/app/column/detail/top/content")
  Observable<BaseResponse<JsonArray>> getTopContent(@Query("id") int id);

  /**
   * The column feeds keep the recommendation page sizes (3 meetings, 3 courses, 14 content items)
   * but page by number only, with no publish_time cursors; id selects the column.
   */
  @GET("wisdom/api/front/app/column/detail/meeting/v7.5?pagesize=3")
  Observable<BaseResponse<List<WisdomMeetingBean>>> getColumnMeetings(@Query("id") int id,
      @Query("page") int page);

  @GET("wisdom/api/front/app/column/detail/course/v7.5?pagesize=3")
  Observable<BaseResponse<List<CourseItemWrapper>>> getColumnCourses(@Query("id") int id,
      @Query("page") int page);

  @GET("wisdom/api/front/app/column/detail/content/v7.5?pagesize=14")
  Observable<BaseResponse<List<NewsBean>>> getColumnContent(@Query("id") int id,
      @Query("page") int page);

  @GET("wisdom/api/front/app/follow/column")
  Observable<BaseResponse<RecommendTabBean>> getFollowColumns();

  /**
   * source is sent unchanged. FollowNewsBean, FollowMeetingBean and FollowCourseBean each have a
   * source field in the reply.
   */
  @GET("wisdom/api/front/zhh/follow/content/v7.5?pagesize=14")
  Observable<BaseResponse<FollowNewsBean>> getFollowNews(@Query("source") int source,
      @Query("page") int page);

  @GET("wisdom/api/front/zhh/follow/meeting/v7.5?pagesize=3")
  Observable<BaseResponse<FollowMeetingBean>> getFollowMeetings(@Query("source") int source,
      @Query("page") int page);

  @GET("wisdom/api/front/zhh/follow/course/v7.5?pagesize=3")
  Observable<BaseResponse<FollowCourseBean>> getFollowCourses(@Query("source") int source,
      @Query("page") int page);

  /**
   * Unlike most feeds here, the caller chooses pagesize instead of having it fixed in the path.
   */
  @GET("wisdom/api/front/app/follow/un/subAndTeacher")
  Observable<BaseResponse<FollowZHListBean>> getUnsubscribedAndTeacherFollows(
      @Query("pagesize") int pagesize, @Query("page") int page,
      @Query("column_id") int column_id);

  @GET("wisdom/api/front/zhh/user/my/follow")
  Observable<BaseResponse<List<ZhFollowBean>>> getMyFollows(@Query("page") int page,
      @Query("pagesize") int pagesize);

  /**
   * Has the same query shape and response type as getSubscribedFollowInfo. publish_time is an int
   * here, while the recommendation and search calls send it as a String.
   */
  @GET("wisdom/api/front/app/follow/no/sub/info")
  Observable<BaseResponse<FollowsWithTitleBean>> getUnsubscribedFollowInfo(
      @Query("page") int page,
      @Query("pagesize") int pagesize, @Query("publish_time") int publish_time);

  /**
   * The returned ZhDetailBean holds tabInfo, whose tab_id and style values have the same names as
   * the parameters of getSubscribeTabContent.
   */
  @GET("wisdom/api/front/zhh/subscribe/detail/v7.5")
  Observable<BaseResponse<ZhDetailBean>> getSubscribeDetail(@Query("page") int page,
      @Query("pagesize") int pagesize, @Query("id") int id,
      @Query("publish_time") int publish_time);

  @GET("wisdom/api/front/app/follow/sub/info")
  Observable<BaseResponse<FollowsWithTitleBean>> getSubscribedFollowInfo(
      @Query("page") int page,
      @Query("pagesize") int pagesize, @Query("publish_time") int publish_time);

  /**
   * POSTs to the path that getSubscribeWeixinShare reads with GET. This variant uses a raw
   * BaseResponse, so it does not type any payload.
   */
  @POST("wisdom/api/front/zhh/subscribe/{id}/weixinShare")
  Observable<BaseResponse> shareSubscribeWeixin(@Path("id") int id);

  @FormUrlEncoded
  @POST("wisdom/api/front/app/follow/sub/all")
  Observable<BaseResponse> subscribeAllFollows(@Field("subIds") String ids);

  @GET("wisdom/api/front/zhh/share/meeting")
  Observable<BaseResponse<WisdomArticleShareBean>> getMeetingShare(@Query("id") int id);

  /**
   * Retrofit URL-encodes both String values and drops a parameter whose value is null.
   */
  @GET("wisdom/api/front/search")
  Observable<BaseResponse<SearchBaseBean>> searchAll(@Query("keyword") String keyword,
      @Query("source") String source);

  @GET("wisdom/api/front/search/hot")
  Observable<BaseResponse<SearchHotBean>> getHotSearches();

  @GET("wisdom/api/front/search/subscribe")
  Observable<BaseResponse<List<SearchBean>>> searchSubscriptions(
      @Query("keyword") String keyword, @Query("page") int page, @Query("pagesize") int pagesize);

  /**
   * searchArticles, searchVideos and searchWisdomMeetings wrap results in ZhBasePageBean and take
   * a String publish_time. The subscription and broadcast searches return a bare list paged by
   * page and pagesize.
   */
  @GET("wisdom/api/front/search/wisdomArticles")
  Observable<BaseResponse<ZhBasePageBean<List<SearchBean>>>> searchArticles(
      @Query("keyword") String keyword, @Query("publish_time") String publish_time);

  @GET("wisdom/api/front/search/wisdomVideos")
  Observable<BaseResponse<ZhBasePageBean<List<SearchBean>>>> searchVideos(
      @Query("keyword") String keyword, @Query("publish_time") String publish_time);

  @GET("wisdom/api/front/search/broadcastContent")
  Observable<BaseResponse<List<SearchBean>>> searchBroadcastContent(
      @Query("keyword") String keyword,
      @Query("page") int page, @Query("pagesize") int pagesize);

  @GET("wisdom/api/front/search/broadcastCourses")
  Observable<BaseResponse<List<SearchBean>>> searchBroadcastCourses(
      @Query("keyword") String keyword, @Query("page") int page, @Query("pagesize") int pagesize);

  @GET("wisdom/api/front/search/broadcastPages")
  Observable<BaseResponse<List<SearchBean>>> searchBroadcastPages(
      @Query("keyword") String keyword,
      @Query("page") int page, @Query("pagesize") int pagesize);

  @GET("wisdom/api/front/search/wisdomMeetings")
  Observable<BaseResponse<ZhBasePageBean<List<SearchBean>>>> searchWisdomMeetings(
      @Query("page") int page, @Query("pagesize") int pagesize, @Query("keyword") String keyword,
      @Query("publish_time") String publish_time);

  /**
   * status goes as an int form field. likeMeeting and collectMeeting send their int action the
   * same way.
   */
  @FormUrlEncoded
  @POST("wisdom/api/front/zhh/article/collect")
  Observable<BaseResponse> collectArticle(@Field("id") int id, @Field("status") int status);

  @POST("wisdom/api/front/zhh/article/{id}/weixinShare")
  Observable<BaseResponse> shareArticleWeixin(@Path("id") int id);

  @GET("wisdom/api/front/pop-up/current")
  Observable<BaseResponse<PopBean>> getCurrentPopup();

  /**
   * The payload is a plain map from String keys to Integer values, with no model class.
   */
  @GET("wisdom/api/front/zhh/follow/tips")
  Observable<BaseResponse<Map<String, Integer>>> getFollowTips();

  @FormUrlEncoded
  @POST("wisdom/api/front/zhh/article/{id}/comment")
  Observable<BaseResponse<CommentCommitBean>> postArticleComment(@Path("id") int id,
      @Field("content") String content);

  /**
   * tab_id is a boxed Integer, so passing null omits it from the query. The other four parameters
   * are primitives and are always sent.
   */
  @GET("wisdom/api/front/zhh/subscribe/detail/tab/content")
  Observable<BaseResponse<JsonArray>> getSubscribeTabContent(@Query("page") int page,
      @Query("pagesize") int pagesize, @Query("id") int id, @Query("style") int style,
      @Query("tab_id") Integer tab_id);

  /**
   * The meeting id goes in the form body as meeting_id, not in the path as it does for article
   * calls.
   */
  @FormUrlEncoded
  @POST("wisdom/api/front/zhh/user/meeting/like")
  Observable<BaseResponse> likeMeeting(@Field("meeting_id") int id,
      @Field("action") int action);

  @FormUrlEncoded
  @POST("wisdom/api/front/zhh/user/meeting/collect")
  Observable<BaseResponse> collectMeeting(@Field("meeting_id") int id,
      @Field("action") int action);

  /**
   * Like postArticleComment, this returns a CommentCommitBean, but the meeting id travels as a
   * form field.
   */
  @FormUrlEncoded
  @POST("wisdom/api/front/zhh/user/meeting/commentMeeting")
  Observable<BaseResponse<CommentCommitBean>> postMeetingComment(
      @Field("meeting_id") int meetingId, @Field("content") String content);

  /**
   * GET on the path that shareSubscribeWeixin POSTs to, returning a String-to-String map.
   */
  @GET("wisdom/api/front/zhh/subscribe/{id}/weixinShare")
  Observable<BaseResponse<Map<String, String>>> getSubscribeWeixinShare(
      @Path("id") int subscribeId);
}
