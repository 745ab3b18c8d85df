/*
 * Common envelope of CMS replies: a status code, a success flag, message text and a log id.
 * tokenExpire groups three status codes as an expired session.
 */
package cn.sylatec.medtime.domain.model;

public class CMSBaseMessage {
    public int status;
    public boolean success;
    public String message;

    /**
     * 接口访问返回的日志id, 如果提交给后台用于查询
     */
    public String impresionId;

    /**
     * 用于判断Token过期
     * 7为xxx过期
     * 10000为请输入手机号码
     * 10002为token过期
     */
    public boolean tokenExpire() {
        return status == 7 || status == 10000 || status == 10002;
    }

}
