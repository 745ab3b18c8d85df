package cn.sylatec.medtime.book.api.service;

import cn.sylatec.medtime.book.model.BookMarkAddResponse;
import cn.sylatec.medtime.book.model.BookReadingResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The user's reading position in a book: saved when the reader closes, read back to offer a jump
 * to it.
 */
public interface ReadingService {

    @FormUrlEncoded
    @POST("book/api/reading/save")
    Call<BookMarkAddResponse> addBookMark(@Field("bookId") String bookId, @Field("sectionName") String sectionName,
            @Field("paragraphIndex") int paragraphIndex, @Field("elementIndex") int elementIndex,
            @Field("charIndex") int charIndex);

    /**
     * The position last saved, as item.
     */
    @GET("book/api/reading")
    Call<BookReadingResponse> getReadingProgress(@Query("bookId") String bookId);
}
