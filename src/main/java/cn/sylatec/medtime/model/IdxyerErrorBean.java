/*
 * Shared success and idxyer_error fields; tokenExpire is true only when idxyer_error equals 100.
 */
package cn.sylatec.medtime.model;

public class IdxyerErrorBean {
    public boolean success;
    public int idxyer_error;

    public boolean tokenExpire() {
        return idxyer_error == 100;
    }
}
