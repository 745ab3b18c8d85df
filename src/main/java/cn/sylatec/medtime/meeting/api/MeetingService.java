/*
 * Declares the Retrofit endpoints the meeting screens call. Each is a GET that returns an RxJava
 * Observable of a BaseResponse wrapping a list of beans. Instances come from
 * MeetingServiceProvider, and MeetingChoicenessActivity passes the result through
 * RxTransformers.unwrapResponse before subscribing. Three methods share the meetingList path and
 * differ only in which query parameters they send. The two user endpoints page the same way but
 * take a numeric source_type.
 */
package cn.sylatec.medtime.meeting.api;

import cn.sylatec.medtime.domain.model.WisdomMeetingBean;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.meeting.model.AddressBean;
import cn.sylatec.medtime.meeting.model.BannerBean;
import cn.sylatec.medtime.meeting.model.FieldBean;
import cn.sylatec.medtime.meeting.model.MeetingRecommendFieldsBean;
import cn.sylatec.medtime.meeting.model.TabBean;

import rx.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MeetingService {
    @GET("wisdom/api/front/zhh/meeting/banners")
    Observable<BaseResponse<List<BannerBean>>> getBanners();

    @GET("wisdom/api/front/zhh/meeting/meetingIcon")
    Observable<BaseResponse<List<TabBean>>> getMeetingIcons();

    @GET("wisdom/api/front/zhh/meeting/allFields")
    Observable<BaseResponse<List<FieldBean>>> getAllFields();

    @GET("wisdom/api/front/zhh/meeting/recommentFields")
    Observable<BaseResponse<List<MeetingRecommendFieldsBean>>> getRecommendFields();

    @GET("wisdom/api/front/zhh/meeting/area")
    Observable<BaseResponse<List<AddressBean>>> getAreas();

    @GET("wisdom/api/front/zhh/meeting/meetingList")
    Observable<BaseResponse<List<WisdomMeetingBean>>> getMeetingList(@Query("page") int page, @Query("pagesize") int pageSize, @Query(value = "source") String type);

    /**
     * Same endpoint as getMeetingList with a data_times filter added. Retrofit leaves out a query
     * parameter whose value is null, so passing null for it sends the same request as
     * getMeetingList.
     */
    @GET("wisdom/api/front/zhh/meeting/meetingList")
    Observable<BaseResponse<List<WisdomMeetingBean>>> getMeetingListByDate(@Query("page") int page,
                                                                    @Query("pagesize") int pageSize,
                                                                    @Query(value = "data_times") String dataParamBean,
                                                                    @Query(value = "source") String type);

    /**
     * Combines date, area and column filters on the meetingList endpoint. Each filter is a
     * preformatted String, and Retrofit drops any null one from the URL.
     */
    @GET("wisdom/api/front/zhh/meeting/meetingList")
    Observable<BaseResponse<List<WisdomMeetingBean>>> getFilteredMeetingList(@Query("page") int page,
                                                                      @Query("pagesize") int pageSize,
                                                                      @Query(value = "data_times") String dataParamBean,
                                                                      @Query(value = "area_ids") String areaIds,
                                                                      @Query(value = "column_ids") String fieldIds,
                                                                      @Query(value = "source") String type);

    /**
     * Paged like meetingList, but keyed by an integer source_type rather than the source string.
     */
    @GET("wisdom/api/front/zhh/user/meeting/collectMeeting")
    Observable<BaseResponse<List<WisdomMeetingBean>>> getCollectedMeetings(@Query("page") int page,
                                                                    @Query("pagesize") int pageSize,
                                                                    @Query("source_type") int sourceType);

    /**
     * Takes the same page, pagesize and source_type parameters as getCollectedMeetings, but on the
     * myMeeting path.
     */
    @GET("wisdom/api/front/zhh/user/meeting/myMeeting")
    Observable<BaseResponse<List<WisdomMeetingBean>>> getMyMeetings(@Query("page") int page,
                                                             @Query("pagesize") int pageSize,
                                                             @Query("source_type") int sourceType);
}
