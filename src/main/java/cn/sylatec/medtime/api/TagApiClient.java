/*
 * Exposes two tag endpoints, the department tag tree and the logged-in user's departments; each
 * sends the caller's map as its query parameters.
 */
package cn.sylatec.medtime.api;

import cn.sylatec.medtime.MyApplication;
import cn.sylatec.medtime.model.TagListMessage;
import cn.sylatec.medtime.network.ServiceFactory;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * The tag calls of the older code, on the CMS client (network.ServiceFactory).
 */
public class TagApiClient {

    /**
     * Takes the application from MyApplication, so callers need no Context of their own.
     */
    public static TagService getInstance() {
        return ServiceFactory.getInstance(MyApplication.getInstance()).createService(TagService.class);
    }

    public interface TagService {

        /**
         * 科室标签树：一个根节点，其下为大科室，再下为科室
         */
        @GET("app-departmentV2")
        Call<TagListMessage> fetchTags(@QueryMap Map<String, String> params);

        /**
         * 用户所在的科室（需登录）
         */
        @GET("user/departs")
        Call<TagListMessage> fetchDepartTags(@QueryMap Map<String, String> params);
    }
}
