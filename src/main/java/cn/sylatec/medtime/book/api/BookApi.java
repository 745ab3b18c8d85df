package cn.sylatec.medtime.book.api;

import android.content.Context;

import cn.sylatec.medtime.book.api.service.BookService;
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

    private static BookService service;

    public static synchronized BookService getService(Context context) {
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(WisdomApi.resolveBaseUrl("https://www.medsite.example/"))
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                            .registerTypeAdapter(BookListResponse.class, new BookListResponseDeserializer())
                            .create()))
                    .client(ServiceFactory.Companion.createOkHttpClient(context.getApplicationContext()).build())
                    .build()
                    .create(BookService.class);
        }
        return service;
    }
}
