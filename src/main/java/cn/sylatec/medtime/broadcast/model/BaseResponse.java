/*
 * Generic reply envelope of a numeric code, a message and a typed data payload.
 */
package cn.sylatec.medtime.broadcast.model;

public class BaseResponse<T> {

    /**
     * code : 0
     * data : {}
     * msg :
     */

    public int code;
    public String msg;
    public T data;
}
