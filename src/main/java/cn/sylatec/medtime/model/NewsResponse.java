/*
 * Adds a news page message to the HttpStatus fields. parseJson returns an empty instance, never
 * null.
 */
package cn.sylatec.medtime.model;

import cn.sylatec.medtime.util.JsonUtils;

public class NewsResponse extends HttpStatus {

    public NewsListMessage<NewsBean> message;

    public static NewsResponse parseJson(String json) {
        NewsResponse response = JsonUtils.fromJson(json, NewsResponse.class);
        return response == null ? new NewsResponse() : response;
    }
}
