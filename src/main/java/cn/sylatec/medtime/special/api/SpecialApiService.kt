/*
 * Declares the Retrofit endpoints for specials: a special's detail, its paged articles, paged
 * specials of a category or of the user's subscriptions, the category list, related specials, and
 * changing a subscription. Each method only builds a Call, so nothing is sent until the caller
 * enqueues or executes it. The response bodies are mapped into the CMS message wrapper types.
 */
package cn.sylatec.medtime.special.api

import cn.sylatec.medtime.domain.model.CMSBaseMessage
import cn.sylatec.medtime.domain.model.CMSBeanMessage
import cn.sylatec.medtime.domain.model.CMSPagingListMessage
import cn.sylatec.medtime.domain.model.NewsBean
import cn.sylatec.medtime.domain.model.NewsListMessage
import cn.sylatec.medtime.special.model.SpecialBean
import cn.sylatec.medtime.special.model.SpecialCategoryBean
import cn.sylatec.medtime.special.model.SpecialDetailBean
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Query

interface SpecialApiService {

    @GET("special/articleGroupDetail")
    fun getArticleGroupDetail(@Query("tagId") id: String):
            Call<CMSBeanMessage<SpecialDetailBean>>

    @GET("special/articles")
    fun getSpecialArticles(@Header("app-impression-id") impressionId: String, @Query("pge") pageNumber: Int,
                           @Query("limit") pageSize: Int,
                           @Query("id") id: String):
            Call<NewsListMessage<NewsBean>>

    @GET("special/category/articleGroup")
    fun getGroupSpecials(
            @Query("cateId") cateId: Int, @Query("pge") pageNumber: Int,
            @Query("limit") pageSize: Int)
            : Call<CMSPagingListMessage<SpecialBean>>

    @GET("special/subscribe")
    fun getSubscribedSpecials(@Query("pge") pageNumber: Int,
                              @Query("limit") pageSize: Int)
            : Call<CMSPagingListMessage<SpecialBean>>

    @GET("special/category")
    fun getCategories(): Call<CMSBeanMessage<List<SpecialCategoryBean>>>

    @GET("special/related")
    fun getRelatedSpecials(@Query("id") id: Int)
            : Call<CMSPagingListMessage<SpecialBean>>

    @FormUrlEncoded
    @PUT("special/subscribe")
    fun subscribe(@Field("specialsIds") id: Int, @Field("type") type: Int): Call<CMSBaseMessage>
}
