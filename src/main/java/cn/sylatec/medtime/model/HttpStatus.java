/*
 * Status fields common to JSON responses and inherited by several response classes. parseJson
 * falls back to an instance with success false, both codes 0 and a null impresionId.
 */
package cn.sylatec.medtime.model;

import cn.sylatec.medtime.util.JsonUtils;

public class HttpStatus {

    public boolean success;
    public int status;
    public int idxyer_error;
    public String impresionId;


    public static HttpStatus parseJson(String json) {
        HttpStatus status = JsonUtils.fromJson(json, HttpStatus.class);
        return status == null ? new HttpStatus() : status;
    }

    /**
     * True when status is 7, 10000 or 10002, or when idxyer_error is 100. A default instance has
     * both codes at 0 and returns false.
     */
    public boolean tokenExpire() {
        return status == 7 || status == 10000 || status == 10002 || idxyer_error == 100;
    }
}
