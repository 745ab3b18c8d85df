/*
 * Declares the research module's Retrofit endpoints as RxJava 1 Observables: survey list, detail
 * and submission, answered list, answer result, follow status, and a department lookup at a
 * caller-given URL, plus a constant share address.
 */
package cn.sylatec.medtime.research.network;

import cn.sylatec.medtime.domain.model.ResearchBean;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.research.model.ResearchJoinedBean;
import cn.sylatec.medtime.research.model.SelectDepartmentBean;
import cn.sylatec.medtime.research.model.SubmmitSurverDataBean;
import cn.sylatec.medtime.research.model.SurveyDetailBean;
import cn.sylatec.medtime.research.model.SurveyListBean;

import rx.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ResearchService {

    /**
     * A plain static helper that Retrofit does not implement; it returns the constant base address
     * for shared survey pages.
     */
    static String getShareHomeUrl() {
        return "https://sim.service.example/plugins/mroute/survey/sharehome/";
    }

    /**
     * Paths without a leading slash resolve under the base URL's path, while paths starting with a
     * slash resolve from the host root, so the two styles here can reach different prefixes.
     */
    @GET("wisdom/api/front/survey/user/start")
    Observable<SurveyListBean> getSurveyList(
            @Query("page") int page,
            @Query("pagesize") int limit
    );

    // 问卷详情
    @GET("/wisdom/api/front/survey/detail")
    Observable<SurveyDetailBean> getSurveyDetail(@Query("survey_id") String surveyId);

    /**
     * A form-encoded POST; survey_content carries the answers, which the caller has already
     * serialised to a JSON string.
     */
    @FormUrlEncoded
    @POST("wisdom/api/front/zhh/article/survey/submit")
    Observable<BaseResponse<SubmmitSurverDataBean>> submitSurvey(
            @Field("survey_id") String surveyId,
            @Field("survey_content") String json
    );

    @GET("/wisdom/api/front/survey/answeredList")
    Observable<BaseResponse<ResearchJoinedBean>> getJoinedList(
            @Query("page") int page,
            @Query("pagesize") int limit
    );

    // 获取答题结果
    @GET("/wisdom/api/front/survey/result")
    Observable<BaseResponse<ResearchBean>> getResult(@Query("survey_id") String surveyId);

    /**
     * A form-encoded POST whose raw BaseResponse has no typed payload.
     */
    @FormUrlEncoded
    @POST("wisdom/api/front/zhh/subscribe/follow")
    Observable<BaseResponse> followSubscribe(
            @Field("status") int status,
            @Field("subscribe_id") int subscribeId
    );

    @GET
    Observable<SelectDepartmentBean> getDepartments(@Url String url);
}
