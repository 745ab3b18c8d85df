package cn.sylatec.medtime.network.api;

import android.content.Context;

import cn.sylatec.medtime.domain.model.AppNoticeBean;
import cn.sylatec.medtime.model.PictureBean;
import cn.sylatec.medtime.domain.model.CMSBaseMessage;
import cn.sylatec.medtime.domain.model.CMSBeanMessage;
import cn.sylatec.medtime.domain.model.CMSPagingListMessage;
import cn.sylatec.medtime.domain.model.CommentBean;
import cn.sylatec.medtime.domain.model.CommentDiggBean;
import cn.sylatec.medtime.domain.model.DiseaseTagBean;
import cn.sylatec.medtime.domain.model.LikeBean;
import cn.sylatec.medtime.domain.model.NewsBean;
import cn.sylatec.medtime.domain.model.NewsDetailMessage;
import cn.sylatec.medtime.domain.model.NewsListMessage;
import cn.sylatec.medtime.domain.model.OperationLocBean;
import cn.sylatec.medtime.domain.model.SearchBean;
import cn.sylatec.medtime.domain.model.SearchSuggestBean;
import cn.sylatec.medtime.domain.model.TagBean;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface CmsApi {

    /**
     * This always returns the same fixed address. Unlike WisdomApi.getBaseUrl, there is no
     * preference override.
     */
    static String getBaseUrl(Context context) {
        // The trailing slash is needed. Retrofit resolves relative paths like "disease" against
        // this URL, and without the slash the "webservices" segment would be replaced.
        return "https://www.medsite.example/webservices/";
    }

    /**
     * Keep paths relative. A leading slash would resolve from the host root and drop the
     * "webservices" segment.
     */
    @GET("app-departmentV2")
    Call<CMSBeanMessage<List<TagBean>>> fetchDepartmentTags();

    /**
     * 删除用户疾病领域
     * @param id	标签id
     */
    @DELETE("disease")
    Call<CMSBaseMessage> deleteDiseaseTag(
            @Query("id") int id
    );

    /**
     * 读取知天下
     */
    @GET("article/latest?version=1&tagIds=288&appImg=false&appTop=false")
    Call<NewsListMessage<NewsBean>> fetchLatestArticles(
            @Query("pge") int pge,
            @Query("limit") int limit
    );

    /**
     * 查询文章列表 （排除一些标签）
     */
    @GET("article/list/tags")
    Call<NewsListMessage<NewsBean>> fetchArticlesByTags(
            @Query("tags") int tags,
            @Query("pge") int pge,
            @Query("limit") int limit
    );

    /**
     * 点赞和取消点赞
     * @param id tid or aid
     * @param type action类型, 点赞active 1, 取消点赞cancel 2
     * @param plat 平台标示: 9-wx,1-android,3 ios
     * @param ctype 文章类型aid-1 tid-0
     * @param os 操作系统
     */
    @FormUrlEncoded
    @PUT("like-shareV2/like")
    Call<CMSBeanMessage<LikeBean>> submitLike(
            @Field("id") int id,
            @Field("type") int type,
            @Field("plat") int plat,
            @Field("ctype") int ctype,
            @Field("os") String os
    );

    /**
     * 不再推荐 同一人 | 不再推荐 全部
     * @param type	0 全部 | 1 同一人
     * @param specialsIds	sap_ids 或者 sa_ids
     */
    @FormUrlEncoded
    @PUT("special/operPushBlacklist")
    Call<CMSBaseMessage> blacklistSpecials(
            @Field("type") int type,
            @Field("specialsIds") String specialsIds
    );

    /**
     * 用户环信激活,发送用户名
     * @param username 用户名
     */
    @FormUrlEncoded
    @PUT("global-user/active")
    Call<CMSBaseMessage> activateUser(
            @Field("username") String username
    );

    /**
     * 搜索联想词
     * @param keyword 搜索词
     */
    @GET("search/auto-complete")
    Call<CMSPagingListMessage<SearchSuggestBean>> searchSuggestions(
            @Query("keyword") String keyword,
            @Query("pge") int pge,
            @Query("limit") int limit
    );

    /**
     * 读取文章推荐列表
     * @param appImpressionId	app 好看标识符
     * @param appArticleRefAid	文章点击引用ID
     * @param articleId	文章ID
     * @param showCourse	默认为 false
     */
    @Headers({
            "app-article-ref:2",
            "app-article-ref-pge:1"
    })
    @GET("article/related")
    Call<NewsListMessage<NewsBean>> fetchRelatedArticles(
            @Header("app-impression-id") String appImpressionId,
            @Header("app-article-ref-aid") int appArticleRefAid,
            @Query("id") int articleId,
            @Query("showCourse") boolean showCourse
    );

    /**
     * 搜索文章列表
     * @param appImpressionId	app 好看标识符
     * @param keyword	搜索词
     * @param type		1 更多相关资讯，2 更多相关文章
     * @param pge		页码
     * @param limit		分页大小
     */
    @GET("search/article")
    Call<CMSPagingListMessage<SearchBean>> searchArticles(
            @Header("app-impression-id") String appImpressionId,
            @Query("keyword") String keyword,
            @Query("type") int type,
            @Query("pge") int pge,
            @Query("limit") int limit
    );

    /**
     * 查询用户的科室偏好文章列表
     * @param appImpressionId	app 好看标识符
     * @param dls		科室ids （没有选科室传 inforv）
     * @param pge		页码
     * @param limit		分页大小
     * @param homepage	是否首页调用
     */
    @GET("article/list/departments/v3.3?version=1&appTop=true&appImg=true")
    Call<NewsListMessage<NewsBean>> fetchDepartmentArticles(
            @Header("app-impression-id") String appImpressionId,
            @Query("dls") String dls,
            @Query("pge") int pge,
            @Query("limit") int limit,
            @Query("homepage") String homepage
    );

    /**
     * 查询评论列表
     * @param reqIdentify	内容表识aid/course
     * @param pge			页码，默认1
     * @param limit			分页大小，默认10
     */
    @GET("comment/list")
    Call<CMSPagingListMessage<CommentBean>> fetchComments(
            @Query("identify") String reqIdentify,
            @Query("pge") String pge,
            @Query("limit") String limit
    );

    /**
     * 评论文章
     * @param reqIdentify	内容表识 aid/course
     * @param site			来源站点
     * @param title		标题
     * @param content		文章内容
     */
    @FormUrlEncoded
    @PUT("comment/submit")
    Call<CMSBaseMessage> submitComment(
            @Field("identify") String reqIdentify,
            @Field("site") String site,
            @Field("title") String title,
            @Field("content") String content
    );

    /**
     * 读取文章详情
     * @param headerMap		app 文章读取引用参数
     * @param reqId			文章ID/王牌产品课程ID
     * @param reqReffer		0.文章/1.王牌产品课程
     */
    @GET("app/article")
    Call<NewsDetailMessage> fetchArticleDetail(
            @HeaderMap Map<String, String> headerMap,
            @Query("id") int reqId,
            @Query("reffer") int reqReffer
    );

    /**
     * 获取用户疾病领域
     */
    @GET("disease")
    Call<CMSBeanMessage<List<DiseaseTagBean>>> fetchDiseaseTags();

    /**
     * 添加用户疾病领域
     * @param tids	标签ids
     */
    @FormUrlEncoded
    @PUT("disease")
    Call<CMSBaseMessage> updateDiseaseTags(
            @Field("tids") String tids
    );

    /**
     * 添加疾病"当当"积分
     * @param type	积分类型
     */
    @GET("mission/dingdang/add")
    Call<CMSBaseMessage> addMissionPoints(
            @Query("type") int type
    );

    /**
     * 知天下
     * @param channel	栏目标识:1医脉香客,2医脉简介
     * @param pge	页码
     * @param limit	分页大小
     */
    @GET("article/list/channel-tag?tagname=288")
    Call<NewsListMessage<NewsBean>> fetchChannelArticles(
            @Query("channel") int channel,
            @Query("pge") int pge,
            @Query("limit") int limit
    );

    /**
     * 点赞评论
     * @param reqId	comments表自增主键
     */
    @FormUrlEncoded
    @PUT("comment/dig")
    Call<CMSBeanMessage<CommentDiggBean>> digComment(
            @Field("id") String reqId
    );

    /**
     * 分享文章
     * @param reqId	TID 或 aid
     * @param reqType	识别类型 0 精品 1 今日焦点
     * @param reqBV	当前分享按钮的版本
     */
    @FormUrlEncoded
    @PUT("like-share/share/article")
    Call<CMSBaseMessage> shareArticle(
            @Field("id") String reqId,
            @Field("type") int reqType,
            @Field("bv") int reqBV
    );

    /**
     * 查询用户的默认疾病领域
     */
    @GET("disease/default")
    Call<CMSBeanMessage<List<DiseaseTagBean>>> fetchDefaultDiseaseTags();

    /**
     * 获取应用开屏提示信息
     * @param limit	返回结果限制
     */
    @GET("app/operationLoc/latest")
    Call<CMSBeanMessage<OperationLocBean>> fetchOperationLocations(
            @Query("limit") int limit
    );

    /**
     * 查询文章点赞状态
     * @param id	TID 或 aid
     * @param type	识别类型 0 精品 1 今日焦点
     * @param ctype	文章类型 0 精品 1 今日焦点
     */
    @GET("like-shareV2/isliked?plat=1&os=android")
    Call<CMSBaseMessage> checkLiked(
            @Query("id") int id,
            @Query("type") int type,
            @Query("ctype") int ctype
    );

    /**
     * 取消点赞
     * @param id	TID 或 aid
     * @param type	识别类型 0 精品 1 今日焦点
     * @param ctype	文章类型 0 精品 1 今日焦点
     */
    @DELETE("like-shareV2/unlike?plat=1&os=android")
    Call<CMSBaseMessage> unlikeArticle(
            @Query("id") int id,
            @Query("type") int type,
            @Query("ctype") int ctype
    );

    /**
     * 查询科室文章列表
     * @param dls	科室ids
     * @param pge	页码
     * @param limit	分页大小
     */
    @GET("article/list/departments?version=1&tagIds=288&appImg=false&appTop=false")
    Call<NewsListMessage<NewsBean>> fetchDepartmentArticleList(
            @Query("dls") String dls,
            @Query("pge") int pge,
            @Query("limit") int limit
    );

    /**
     * 获取手机公告接口（广场顶部 app首页消息）
     */
    @GET("app-notice?target=1&type=1")
    Call<CMSBeanMessage<AppNoticeBean>> fetchAppNotice();

    /**
     * 查询疾病文章列表
     * @param tagId	疾病标签id
     * @param pge	页码
     * @param limit	分页大小
     */
    @GET("article/list/disease")
    Call<NewsListMessage<NewsBean>> getDiseaseNewsList(
            @Query("tagId") int tagId,
            @Query("pge") int pge,
            @Query("limit") int limit
    );

    /**
     * 更新收藏
     * @param id		收藏内容的id
     * @param type		收藏类型
     * @param status	MyFavoriteFragment sends 1 to take the item out of the list
     */
    @FormUrlEncoded
    @PUT("favorite")
    Call<CMSBaseMessage> updateFavorite(
            @Field("id") int id,
            @Field("type") int type,
            @Field("status") int status
    );

    /**
     * The startup (splash) picture: data is the list of pictures as a JSON string, of which
     * PictureDeserializer takes the first.
     */
    @GET("startup/picture")
    Call<PictureBean> getStartupPicture(@QueryMap Map<String, String> params);
}
