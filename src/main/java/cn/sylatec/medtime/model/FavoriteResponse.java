/*
 * Maps a favorites response onto the HttpStatus fields plus a paged message. A null from JsonUtils
 * becomes an empty instance with message unset.
 */
package cn.sylatec.medtime.model;

import cn.sylatec.medtime.util.JsonUtils;

public class FavoriteResponse extends HttpStatus {

    public ListMessage<FavoriteBean> message;

    public static FavoriteResponse parseJson(String json) {
        FavoriteResponse response = JsonUtils.fromJson(json, FavoriteResponse.class);
        return response == null ? new FavoriteResponse() : response;
    }
 }
