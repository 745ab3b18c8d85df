/*
 * Wraps one news detail under message. parseJson returns an empty instance with message null when
 * JsonUtils yields null.
 */
package cn.sylatec.medtime.model;

import cn.sylatec.medtime.util.JsonUtils;

public class NewsDetailResponse {

    public NewsDetailBean message;

    public static NewsDetailResponse parseJson(String json) {
        NewsDetailResponse response = JsonUtils.fromJson(json, NewsDetailResponse.class);
        return response == null ? new NewsDetailResponse() : response;
    }
}
