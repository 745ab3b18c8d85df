/*
 * Sends feedback messages and reads the conversation through a Retrofit service that is built on
 * each call, with an OkHttp client that runs AuthInterceptor. Every request carries the device
 * parameters from FeedbackParams as query values. Text and image messages post their fields as
 * multipart parts, and the history is a plain GET. Each call runs on the io scheduler and hands
 * its single answer or error to the given observer on the Android main thread.
 */
package cn.sylatec.library.feedback.api;

import android.content.Context;

import cn.sylatec.library.feedback.model.FeedbackDetail;
import cn.sylatec.library.feedback.model.FeedbackResult;
import cn.sylatec.library.feedback.util.FeedbackParams;
import cn.sylatec.medtime.network.api.WisdomApi;
import cn.sylatec.sso.v2.http.interceptor.AuthInterceptor;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The feedback service: sends a text or an image message (multipart, with the device
 * parameters) and reads the conversation; answers reach the observer on the main thread.
 */
public class FeedbackApi {

    interface Service {
        @Multipart
        @POST("feedback/submit")
        Observable<FeedbackResult> submit(@QueryMap Map<String, Object> device, @PartMap Map<String, RequestBody> params);

        @Multipart
        @POST("feedback/upload")
        Observable<FeedbackResult> upload(@QueryMap Map<String, Object> device, @PartMap Map<String, RequestBody> params, @Part MultipartBody.Part pic);

        @GET("feedback/detail")
        Observable<FeedbackDetail> detail(@QueryMap Map<String, Object> device, @Query("deviceToken") String deviceToken, @Query("sessionId") String sessionId);
    }

    /**
     * A new client and a new Retrofit instance are made per request. The base address first passes
     * through WisdomApi.resolveBaseUrl, and its result must end in "/" for Retrofit to accept it.
     */
    private static Service service(Context context) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new AuthInterceptor(context)).build();
        return new Retrofit.Builder()
                .baseUrl(WisdomApi.resolveBaseUrl("https://service.example/feedback/api/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build().create(Service.class);
    }

    public static void submitFeedback(Context context, Map<String, Object> params, Observer<FeedbackResult> observer) {
        service(context).submit(FeedbackParams.buildDeviceParams(context), FeedbackParams.toRequestBodies(params))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    public static void uploadImage(Context context, Map<String, Object> params, Observer<FeedbackResult> observer) {
        // Works on a copy, so removing "pic" leaves the caller's map unchanged.
        Map<String, Object> fields = new HashMap<>(params);
        // The "pic" value is taken as a file path through String.valueOf; without a "pic" entry
        // the path becomes the text "null".
        File image = new File(String.valueOf(fields.remove("pic")));
        // The file is sent under the part name "pic" with its own file name and a generic image
        // media type, while the remaining fields become text parts.
        MultipartBody.Part pic = MultipartBody.Part.createFormData("pic", image.getName(), RequestBody.create(MediaType.parse("image/*"), image));
        service(context).upload(FeedbackParams.buildDeviceParams(context), FeedbackParams.toRequestBodies(fields), pic)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Both tokens go as query parameters beside the device parameters.
     */
    public static void loadFeedbackDetail(Context context, String deviceToken, String sessionId, Observer<FeedbackDetail> observer) {
        service(context).detail(FeedbackParams.buildDeviceParams(context), deviceToken, sessionId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }
}
