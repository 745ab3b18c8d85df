/*
 * Declares the Retrofit endpoints for classes, orders, coupons, video sources, organizations,
 * professors and articles. Their paths are relative to the webservices base URL that
 * ServiceFactory.getVideoService supplies. Each method returns an unexecuted Call, and nothing
 * goes over the network until the caller runs execute() or enqueue(). Single objects come back in
 * CMSBeanMessage, pages in CMSPagingListMessage and articles in NewsListMessage, each parsed by
 * the deserializers that ServiceFactory.createGson registers.
 */
package cn.sylatec.medtime.video.service

import cn.sylatec.medtime.domain.model.CMSBeanMessage
import cn.sylatec.medtime.domain.model.CMSPagingListMessage
import cn.sylatec.medtime.domain.model.NewsBean
import cn.sylatec.medtime.domain.model.NewsListMessage
import cn.sylatec.medtime.domain.model.OrganizationBean
import cn.sylatec.medtime.domain.model.ProfessorBean
import cn.sylatec.medtime.video.model.OpenClassCouponBean
import cn.sylatec.medtime.video.model.OpenClassOrderBean
import cn.sylatec.medtime.video.model.OpenClassOrderPurchaseBean
import cn.sylatec.medtime.video.model.OpenClassPayInfoBean
import cn.sylatec.medtime.special.model.SpecialBean
import cn.sylatec.medtime.video.model.VideoDetailBean
import cn.sylatec.medtime.video.model.VideoListBean
import cn.sylatec.medtime.video.model.VideoMenuListBean
import cn.sylatec.medtime.video.model.VideoShareBean
import cn.sylatec.medtime.video.model.VideoSourceBean

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface VideoService {
    /**
     * Paths have no leading slash, so Retrofit appends them to the base URL's path; a leading "/"
     * would drop the webservices segment.
     */
    @GET("clazz/detail")
    fun getVideoDetail(@Query("type") type: Int, @Query("id") id: Int): Call<CMSBeanMessage<VideoDetailBean>>

    @GET("clazz/order/isPurchase")
    fun isPurchased(@Query("username") username: String,
                    @Query("id") id: Int,
                    @Query("type") type: Int): Call<CMSBeanMessage<OpenClassOrderPurchaseBean>>

    /**
     * Sent as a form body, with every entry of params becoming a field alongside type and
     * couponCode. Retrofit rejects a null map and null map values.
     */
    @FormUrlEncoded
    @POST("clazz/order/purchase")
    fun purchaseOpenClass(@FieldMap params: Map<String, String>,
                          @Field("type") type: Int,
                          @Field("couponCode") couponCode: String): Call<CMSBeanMessage<OpenClassPayInfoBean>>

    /**
     * Paging uses pge and limit. Here type is sent as a String, while the other endpoints that
     * take a type send an Int.
     */
    @GET("clazz/order/list")
    fun getOpenClassOrders(@Query("pge") pge: Int,
                           @Query("limit") limit: Int,
                           @Query("type") type: String): Call<CMSPagingListMessage<OpenClassOrderBean>>

    @GET("clazz/list-menu")
    fun getVideoMenus(@Query("type") type: Int,
                      @Query("code") code: String): Call<CMSBeanMessage<List<VideoMenuListBean>>>

    @GET("clazz/list")
    fun getVideoList(@Query("type") type: Int,
                     @Query("code") code: String,
                     @Query("pge") pge: Int,
                     @Query("limit") limit: Int): Call<CMSPagingListMessage<VideoListBean>>

    @GET("clazz/video/source")
    fun getVideoSource(@Query("username") username: String,
                       @Query("uuid") uuid: String,
                       @Query("goodsType") goodsType: Int,
                       @Query("goodsId") goodsId: Int,
                       @Query("videoId") videoId: String): Call<CMSBeanMessage<VideoSourceBean>>

    @GET("article/openclass/org")
    fun getOrganization(@Query("id") id: Int): Call<CMSBeanMessage<OrganizationBean>>

    @GET("article/openclass/pro")
    fun getProfessor(@Query("id") id: Int): Call<CMSBeanMessage<ProfessorBean>>

    @GET("special/listV2")
    fun getSpecials(@Query("tagId") tagId: Int,
                    @Query("pge") pge: Int,
                    @Query("limit") limit: Int): Call<CMSPagingListMessage<SpecialBean>>

    @GET("clazz/coupon/share")
    fun getShareInfo(@Query("username") username: String): Call<CMSBeanMessage<VideoShareBean>>

    @GET("coupon/exchange")
    fun exchangeCoupon(@Query("code") code: String,
                       @Query("type") type: Int,
                       @Query("classId") classId: Int): Call<CMSBeanMessage<OpenClassCouponBean>>

    /**
     * The path already carries channel=class, and Retrofit appends each params entry after it. A
     * params key named channel therefore adds a second channel parameter rather than replacing
     * this one.
     */
    @GET("channel/column/articles?channel=class")
    fun getArticles(@QueryMap params: Map<String, String>): Call<NewsListMessage<NewsBean>>

    companion object
}
