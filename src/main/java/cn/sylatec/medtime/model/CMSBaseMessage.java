/*
 * Base for CMS replies holding success, message, status and impression id, plus a check for
 * login-related status codes.
 */
package cn.sylatec.medtime.model;

/**
 * CMS response model base.
 */
public class CMSBaseMessage {
    public static final int TOKEN_EXPIRE = 7;//登录失效
    public static final int TOKEN_INVALID = 10000;//token失效
    public static final int ACCOUNT_INVALID = 10002;//帐号失效
    public boolean success;
    public String message;
    public int status;
    public String impresionId;

    /**
     * 检查token过期
     */
    public boolean tokenExpire() {
        // True for any of the codes 7, 10000 or 10002; every other status, including 0, gives
        // false.
        return status == TOKEN_EXPIRE || status == TOKEN_INVALID || status == ACCOUNT_INVALID;
    }
}
