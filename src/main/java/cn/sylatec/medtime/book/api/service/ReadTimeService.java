package cn.sylatec.medtime.book.api.service;

import cn.sylatec.medtime.model.IdxyerBaseResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Reading time: one stretch of reading in a book, its start and end as epoch milliseconds.
 */
public interface ReadTimeService {

    @FormUrlEncoded
    @POST("book/api/reading/time")
    Call<IdxyerBaseResponse> postReadingTime(@Field("bookId") String bookId, @Field("startTime") String startTime,
            @Field("endTime") String endTime);
}
