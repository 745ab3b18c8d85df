/*
 * Common success, message and status fields; tokenExpire is true only for status 7, 10000 or
 * 10002.
 */
package cn.sylatec.medtime.model;

public class CMSErrorBean {
    public boolean success;
    public String message;
    public int status;

    public boolean tokenExpire() {
        return status == 7 || status == 10000 || status == 10002;
    }
}
