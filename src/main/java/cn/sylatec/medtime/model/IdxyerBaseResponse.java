/*
 * Base for idxyer replies with a success flag and an error code, where code 100 marks an expired
 * token.
 */
package cn.sylatec.medtime.model;

public class IdxyerBaseResponse {

    public static final int TOKEN_EXPIRE = 100;

    public boolean success;
    public int idxyer_error;//error不为0时，需要判断是否失效，未失效时，用message提示用户

    public boolean tokenExpire() {
        return idxyer_error == TOKEN_EXPIRE;
    }
}
