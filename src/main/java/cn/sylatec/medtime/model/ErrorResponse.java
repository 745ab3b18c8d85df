/*
 * Reads a status body whose message is plain text. parseJson returns an empty instance instead of
 * null when JsonUtils yields null.
 */
package cn.sylatec.medtime.model;

import cn.sylatec.medtime.util.JsonUtils;

public class ErrorResponse extends HttpStatus {

    public String message;

    public static ErrorResponse parseJson(String json) {
        ErrorResponse response = JsonUtils.fromJson(json, ErrorResponse.class);
        return response == null ? new ErrorResponse() : response;
    }
}
