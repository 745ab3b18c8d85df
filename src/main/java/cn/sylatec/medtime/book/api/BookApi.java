/*
 * Builds one Retrofit for the book host on first use and creates the three book services from it,
 * each kept after its first call. Every getter is static synchronized, so concurrent first calls
 * still build a single Retrofit and a single instance of each service. Only the call that builds
 * Retrofit uses its Context, and only that context's application context, for the OkHttp client.
 */
package cn.sylatec.medtime.book.api;

import android.content.Context;

import cn.sylatec.medtime.book.api.service.BookService;
import cn.sylatec.medtime.book.api.service.ReadTimeService;
import cn.sylatec.medtime.book.api.service.ReadingService;
import cn.sylatec.medtime.model.BookListResponse;
import cn.sylatec.medtime.model.BookListResponseDeserializer;
import cn.sylatec.medtime.network.api.WisdomApi;
import cn.sylatec.medtime.video.api.ServiceFactory;

import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The book store's client, on the book host ("sp_base_api" applies as for the other hosts). Its
 * Gson reads the store's list replies (items or books, with pageBean) into BookListResponse.
 */
public class BookApi {

    /**
     * Shared by all three services, so they use the same converter and the same client.
     */
    private static Retrofit retrofit;
    private static BookService service;
    private static ReadingService readingService;
    private static ReadTimeService readTimeService;

    private static synchronized Retrofit getRetrofit(Context context) {
        if (retrofit == null) {
            // Later calls skip this block, so a different context passed afterwards changes
            // nothing.
            retrofit = new Retrofit.Builder()
                    .baseUrl(WisdomApi.resolveBaseUrl("https://www.medsite.example/"))
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                            .registerTypeAdapter(BookListResponse.class, new BookListResponseDeserializer())
                            .create()))
                    .client(ServiceFactory.Companion.createOkHttpClient(context.getApplicationContext()).build())
                    .build();
        }
        return retrofit;
    }

    public static synchronized BookService getService(Context context) {
        if (service == null) {
            service = getRetrofit(context).create(BookService.class);
        }
        return service;
    }

    public static synchronized ReadingService getReadingService(Context context) {
        if (readingService == null) {
            readingService = getRetrofit(context).create(ReadingService.class);
        }
        return readingService;
    }

    public static synchronized ReadTimeService getReadTimeService(Context context) {
        if (readTimeService == null) {
            readTimeService = getRetrofit(context).create(ReadTimeService.class);
        }
        return readTimeService;
    }
}
