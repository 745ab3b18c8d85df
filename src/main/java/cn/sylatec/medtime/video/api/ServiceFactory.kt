/*
 * Builds Retrofit proxies for the two backend APIs used by the video screens. getVideoService and
 * getPlatformService each choose a test or production base URL from LoginUtil.isTestEnvironment
 * and pass it to createRetrofit. createRetrofit joins a new OkHttp client from createOkHttpClient
 * with the Gson instance from createGson. Nothing is cached, so every call builds a new client,
 * Gson and Retrofit. Callers that want to reuse connections have to keep the service they get
 * back.
 */
package cn.sylatec.medtime.video.api

import android.content.Context

import cn.sylatec.medtime.domain.model.BookListResponse
import cn.sylatec.medtime.domain.model.BookListResponseDeserializer
import cn.sylatec.medtime.domain.model.CMSBeanMessage
import cn.sylatec.medtime.domain.model.CMSBeanMessageDeserializer
import cn.sylatec.medtime.domain.model.CMSPagingListMessage
import cn.sylatec.medtime.domain.model.CMSPagingListMessageDeserializer
import cn.sylatec.medtime.domain.model.NewsDetailMessage
import cn.sylatec.medtime.domain.model.NewsDetailMessageDeserializer
import cn.sylatec.medtime.domain.model.NewsListMessage
import cn.sylatec.medtime.domain.model.NewsListMessageDeserializer
import cn.sylatec.medtime.model.PictureBean
import cn.sylatec.medtime.model.PictureDeserializer
import cn.sylatec.medtime.model.TagListMessage
import cn.sylatec.medtime.model.TagListMessageDeserializer
import cn.sylatec.medtime.video.service.PlatformService
import cn.sylatec.medtime.video.service.VideoService
import cn.sylatec.medtime.network.interceptor.AppHeaderInterceptor
import cn.sylatec.medtime.network.interceptor.CacheInterceptor
import cn.sylatec.medtime.network.interceptor.CommonParamsInterceptor
import cn.sylatec.medtime.network.api.WisdomApi
import cn.sylatec.sso.v2.http.interceptor.AuthInterceptor
import cn.sylatec.sso.v2.http.interceptor.SignInterceptor
import cn.sylatec.sso.v2.util.LoginUtil

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ServiceFactory {

    companion object {

        @JvmStatic
        fun getVideoService(context: Context): VideoService {
            // The test environment sends traffic to the test host over plain HTTP. The base URL must end in
            // "/" so Retrofit can resolve the relative paths in VideoService.
            val url = if (LoginUtil.isTestEnvironment(context)) "http://www.test-server.example/webservices/" else "https://www.server.example/webservices/"
            val retrofit = createRetrofit(context, url)
            return retrofit.create(VideoService::class.java)
        }

        @JvmStatic
        fun getPlatformService(context: Context): PlatformService {
            // Uses the same test/production switch as getVideoService, but rooted at the platform
            // API path, so PlatformService paths resolve against this base.
            val url = if (LoginUtil.isTestEnvironment(context)) "http://www.test-server.example/japi/platform/" else "https://www.server.example/japi/platform/"
            val retrofit = createRetrofit(context, url)
            return retrofit.create(PlatformService::class.java)
        }

        /**
         * The base URL goes through WisdomApi.resolveBaseUrl before Retrofit sees it, so the host
         * actually used is whatever that call returns, not necessarily the literal passed in. The
         * builder from createOkHttpClient is built only here, after all interceptors are attached.
         */
        fun createRetrofit(context: Context, baseUrl: String): Retrofit {
            val client = createOkHttpClient(context)
            val gson = createGson()
            return Retrofit.Builder()
                    .baseUrl(WisdomApi.resolveBaseUrl(baseUrl))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(client.build())
                    .build()
        }

        /**
         * These custom deserializers replace Gson's reflection for the response wrappers and
         * beans. registerTypeAdapter with a plain class also matches parameterized uses, so a
         * CMSBeanMessage<VideoDetailBean> returned by VideoService still goes through
         * CMSBeanMessageDeserializer.
         */
        fun createGson(): Gson {
            return GsonBuilder()
                    .registerTypeAdapter(CMSPagingListMessage::class.java, CMSPagingListMessageDeserializer())
                    .registerTypeAdapter(CMSBeanMessage::class.java, CMSBeanMessageDeserializer())
                    .registerTypeAdapter(NewsListMessage::class.java,NewsListMessageDeserializer())
                    .registerTypeAdapter(NewsDetailMessage::class.java,NewsDetailMessageDeserializer())
                    .registerTypeAdapter(BookListResponse::class.java,BookListResponseDeserializer())
                    .registerTypeAdapter(PictureBean::class.java, PictureDeserializer())
                    .registerTypeAdapter(TagListMessage::class.java, TagListMessageDeserializer())
                    .create()
        }

        /**
         * Returns an unbuilt builder, and createRetrofit calls build() on it. Each interceptor
         * receives the application context rather than the passed context, so the client never
         * holds a reference to an Activity.
         */
        fun createOkHttpClient(context: Context): OkHttpClient.Builder {
            val client = OkHttpClient.Builder()
            // Full request and response bodies are logged, but only in the test environment.
            if (LoginUtil.isTestEnvironment(context)) {
                client.addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
            }
            // OkHttp runs application interceptors in the order they are added. The logger, added
            // first, therefore records each request before the Auth, AppHeader, Cache, Sign and
            // CommonParams interceptors change it, and records each response after they have
            // handled it.
            client.addInterceptor(AuthInterceptor(context.applicationContext))
            client.addInterceptor(AppHeaderInterceptor(context.applicationContext))
            client.addInterceptor(CacheInterceptor(context.applicationContext))
            client.addInterceptor(SignInterceptor())
            client.addInterceptor(CommonParamsInterceptor(context.applicationContext))
            return client
        }
    }
}
