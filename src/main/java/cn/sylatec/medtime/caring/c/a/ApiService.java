/*
 * Declares the Retrofit endpoints for the doctor-side care features: medicine name search, lookup
 * and properties, a patient's health record for a care round, signature upload, chat messages, and
 * creating, reading, updating and sending prescriptions. Each path is relative with no leading
 * slash, so Retrofit appends it to the base URL's path. Placeholders such as {id} are filled from
 * the matching @Path parameter. @FormUrlEncoded methods send their @Field values as a form body.
 */
package cn.sylatec.medtime.caring.c.a;

import cn.sylatec.medtime.caring.model.Item;
import cn.sylatec.medtime.caring.model.ItemID;
import cn.sylatec.medtime.caring.model.MedicineBean;
import cn.sylatec.medtime.caring.model.MedicineDetailPropertyBean;
import cn.sylatec.medtime.caring.model.PrescriptionDetailBean;
import cn.sylatec.medtime.caring.model.Signature;
import cn.sylatec.medtime.caring.model.UserHealthInfoBean;
import cn.sylatec.medtime.caring.model.base.BaseResponse;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Flowable methods go through the RxJava2 adapter and can be piped through RxUtils.extractData for
 * scheduling and code checks, while sendMessage, updatePrescription and sendPrescription return
 * Call and get none of that unless the caller adds it. int query and field parameters are always
 * sent, whereas Retrofit omits a query whose String value is null.
 */
public interface ApiService {

    /**
     * Static so RetrofitClient can read it without a proxy; the value passes through
     * WisdomApi.resolveBaseUrl, and Retrofit rejects a resulting base URL whose path does not end
     * in a slash.
     */
    static String getBaseUrl() {
        // Returns the same constant each time; a change here reaches services only after
        // RetrofitClient builds or rebuilds its Retrofit.
        return "https://service.example/";
    }

    /**
     * 获取药品药名称
     *
     * @return Flowable<BaseResponse < ArrayList < Item>>>
     */
    @GET("api/zh_app_doctor/medicines/names")
    Flowable<BaseResponse<ArrayList<Item>>> searchMedicineNames(@Query("keywords") String keywords);

    /**
     * 通过name或者id获取药品的详情
     *
     * @param name 药品名称
     * @param id 药品id
     * @return Flowable<BaseResponse < ArrayList < MedicineBean>>>
     */
    @GET("api/zh_app_doctor/medicines/search")
    Flowable<BaseResponse<ArrayList<MedicineBean>>> searchMedicines(@Query("name") String name, @Query("id") int id);

    /**
     * 获取药品详情
     *
     * @param id id
     */
    @GET("api/zh_app_doctor/medicines/{id}")
    Flowable<BaseResponse<MedicineBean>> getMedicine(@Path("id") int id);

    /**
     * 发送消息
     *
     * @param cId   cId
     * @param msg   消息内容
     * @param msgTy 消息类型
     * @return Call<BaseResponse < Map < String, String>>>
     */
    @POST("api/zh_app_doctor/sendmsg")
    @FormUrlEncoded
    Call<BaseResponse<Map<String, String>>> sendMessage(@Field("cid") int cId,
                                                        @Field("msg_content") String msg, @Field("msg_type") int msgTy);

    /**
     * 获取病人信息档案
     *
     * @param pid 患者id
     * @return Flowable<BaseResponse < UserHealthInfoBean>>
     */
    @GET("api/zh_app_doctor/cares/health")
    Flowable<BaseResponse<UserHealthInfoBean>> getHealth(@Query("pid") int pid,
                                                         @Query("care_round_id") int careRoundId);

    /**
     * 上传签名文件,获取签名code
     *
     * @return Flowable<BaseResponse < Signature>>
     */
    @POST("api/zh_app_doctor/upload")
    @FormUrlEncoded
    Flowable<BaseResponse<Signature>> uploadSignature(@Field("store_type") String storeType,
                                                      @Field("source") String source);

    /**
     * 创建处方
     *
     * @return Flowable<BaseResponse < ItemID>>
     */
    @POST("api/zh_app_doctor/prescriptions")
    @FormUrlEncoded
    Flowable<BaseResponse<ItemID>> createPrescription(@Field("care_round_id") int careRoundId,
                                                      @Field("conclusion") String conclusion,
                                                      @Field("medicines") String medicines,
                                                      @Field("signatrue") String signatrue);

    /**
     * 获取处方详情
     *
     * @param id 处方id
     */
    @GET("api/zh_app_doctor/prescriptions/{id}")
    Flowable<BaseResponse<PrescriptionDetailBean>> getPrescriptionDetail(@Path("id") int id);

    /**
     * 更新处方信息
     */
    @PUT("api/zh_app_doctor/prescriptions/{id}")
    @FormUrlEncoded
    Call<BaseResponse> updatePrescription(@Field("conclusion") String conclusion,
                                          @Field("medicines") String medicines,
                                          @Field("signature") String signature,
                                          @Path("id") int id);

    /**
     * 发送处方
     *
     * @param careId 处方id
     */
    @POST("api/zh_app_doctor/prescriptions/{id}/send")
    Call<BaseResponse> sendPrescription(@Path("id") int careId);


    /**
     * 获取药品的属性
     *
     * @return Flowable<BaseResponse < MedicineDetailPropertyBean>>
     */
    @GET("api/zh_app_doctor/medicines/properties")
    Flowable<BaseResponse<MedicineDetailPropertyBean>> getMedicineProperties();
}
