/*
 * Wraps one prize under message. When JsonUtils yields null, parseJson returns an empty instance
 * with message null.
 */
package cn.sylatec.medtime.model;

import cn.sylatec.medtime.util.JsonUtils;

public class PrizeResponse {

    public PrizeBean message;

    public static PrizeResponse parseJson(String json) {
        PrizeResponse response = JsonUtils.fromJson(json, PrizeResponse.class);
        return response == null ? new PrizeResponse() : response;
    }

}
