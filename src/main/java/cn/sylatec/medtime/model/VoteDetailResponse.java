/*
 * Wraps one vote under message. parseJson returns an empty instance with message null when
 * JsonUtils yields null.
 */
package cn.sylatec.medtime.model;

import cn.sylatec.medtime.util.JsonUtils;

public class VoteDetailResponse {

    public VoteBean message;

    public static VoteDetailResponse parseJson(String json) {
        VoteDetailResponse response = JsonUtils.fromJson(json, VoteDetailResponse.class);
        return response == null ? new VoteDetailResponse() : response;
    }
}
