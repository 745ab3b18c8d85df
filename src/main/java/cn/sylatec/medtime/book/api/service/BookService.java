package cn.sylatec.medtime.book.api.service;

import cn.sylatec.medtime.book.model.BookBuyListResponse;
import cn.sylatec.medtime.book.model.BookChoicenessMsg;
import cn.sylatec.medtime.book.model.BookDetailResponse;
import cn.sylatec.medtime.book.model.BookMarkAddResponse;
import cn.sylatec.medtime.book.model.WeixinPrepayResponse;
import cn.sylatec.medtime.model.BookListResponse;
import cn.sylatec.medtime.model.BookMarkListResponse;
import cn.sylatec.medtime.model.CMSBaseMessage;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The book store's endpoints: lists by subject, recommendation or editor's pick, one book's detail
 * and related titles, the purchased list, the WeChat order, the share task and the user's
 * bookmarks. Paged calls send pageNum and pageSize.
 */
public interface BookService {

    @GET("book/api/detail")
    Call<BookDetailResponse> getBookDetail(@Query("bookId") String bookId);

    @GET("book/api/related")
    Call<BookListResponse> getRelatedBooks(@Query("bookId") String bookId, @Query("pageNum") int pageNum,
            @Query("pageSize") int pageSize);

    @GET("book/api/subject")
    Call<BookListResponse> getSubjectBooks(@Query("subjectId") int subjectId, @Query("pageNum") int pageNum,
            @Query("pageSize") int pageSize);

    @GET("book/api/recommend")
    Call<BookListResponse> getRecommendBooks(@Query("subjectId") int subjectId, @Query("pageNum") int pageNum,
            @Query("pageSize") int pageSize);

    /**
     * The books of one editor's pick; subjectId is the pick's id.
     */
    @GET("book/api/choiceness/books")
    Call<BookListResponse> getChoicenessBooks(@Query("subjectId") int subjectId, @Query("pageNum") int pageNum,
            @Query("pageSize") int pageSize);

    /**
     * The editor's picks (book lists), each with its books.
     */
    @GET("book/api/choiceness")
    Call<BookChoicenessMsg> getChoicenessList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * The books whose title, author or text hold the keyword.
     */
    @GET("book/api/search")
    Call<BookListResponse> searchBooks(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize,
            @Query("keyword") String keyword);

    @GET("book/api/bought")
    Call<BookBuyListResponse> getBuyList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("book/api/order")
    Call<WeixinPrepayResponse> createWeixinOrder(@Field("bookId") String bookId, @Field("appId") String appId);

    /**
     * The address of the book's file for that download type, as {success, url}; refused for a
     * paid book not bought.
     */
    @GET("book/api/download")
    Call<ResponseBody> getDownloadUrl(@Query("bookId") String bookId, @Query("type") int type);

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);

    @FormUrlEncoded
    @POST("book/api/task/finish")
    Call<CMSBaseMessage> finishTask(@Field("taskId") int taskId);

    /**
     * The user's bookmarks in the book.
     */
    @GET("book/api/marks")
    Call<BookMarkListResponse> getBookMarks(@Query("bookId") String bookId);

    /**
     * Saves a bookmark; the answer's id is the mark's id on the server.
     */
    @FormUrlEncoded
    @POST("book/api/mark/add")
    Call<BookMarkAddResponse> addBookMark(@Field("bookId") String bookId, @Field("sectionId") String sectionId,
            @Field("paragraphIndex") int paragraphIndex, @Field("elementIndex") int elementIndex,
            @Field("charIndex") int charIndex, @Field("sectionName") String sectionName,
            @Field("remark") String remark);

    @FormUrlEncoded
    @POST("book/api/mark/delete")
    Call<BookMarkAddResponse> deleteBookMark(@Field("markId") int markId);
}
