/*
 * Maps a full-text response onto the HttpStatus fields plus a paged message. A null from JsonUtils
 * becomes an empty instance with message unset.
 */
package cn.sylatec.medtime.model;

import cn.sylatec.medtime.util.JsonUtils;

public class FullTextResponse extends HttpStatus {

    public ListMessage<FullTextBean> message;

    public static FullTextResponse parseJson(String json) {
        FullTextResponse response = JsonUtils.fromJson(json, FullTextResponse.class);
        return response == null ? new FullTextResponse() : response;
    }
 }
