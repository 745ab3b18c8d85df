package cn.sylatec.sso.v2.model;

/**
 * Answer to a checked password-recovery code: the token that the reset sends.
 */
public class SSOSmsBean {
    public boolean success;
    public String message;
    public String token;
}
