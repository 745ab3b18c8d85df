package cn.sylatec.medtime.video.service

import cn.sylatec.medtime.domain.model.CMSBeanMessage
import cn.sylatec.medtime.domain.model.CMSPagingListMessage
import cn.sylatec.medtime.video.model.OpenClass2ClassificationBean
import cn.sylatec.medtime.video.model.VideoDepartResponse
import cn.sylatec.medtime.video.model.VideoListBean

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * The video catalogue of the platform host (ServiceFactory.getPlatformService, base ".../japi/platform/").
 * Paths have no leading slash, so they resolve under "japi/platform/". A category is named by its
 * urlLink, as VideoCategoryBean carries it.
 */
interface PlatformService {

    /**
     * 视频分类: the categories under urlLink; root is true when there is none (the top level).
     */
    @GET("video/classification")
    fun getClassification(@Query("urlLink") urlLink: String?,
                          @Query("root") root: Boolean): Call<CMSBeanMessage<OpenClass2ClassificationBean>>

    /**
     * 科室列表 for the department filter.
     */
    @GET("video/departments")
    fun getDepartments(): Call<CMSBeanMessage<VideoDepartResponse>>

    /**
     * One page of the videos of a category.
     */
    @GET("video/list")
    fun getVideoList(@Query("urlLink") urlLink: String?,
                     @Query("pge") page: Int,
                     @Query("limit") size: Int): Call<CMSPagingListMessage<VideoListBean>>

    /**
     * getVideoList with filters sent as query parameters (durationSort, departmentId).
     */
    @GET("video/list")
    fun getFilteredVideoList(@Query("urlLink") urlLink: String?,
                             @Query("pge") page: Int,
                             @Query("limit") size: Int,
                             @QueryMap filters: Map<String, Int>): Call<CMSPagingListMessage<VideoListBean>>
}
