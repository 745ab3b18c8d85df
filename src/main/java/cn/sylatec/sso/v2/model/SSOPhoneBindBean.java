package cn.sylatec.sso.v2.model;

/**
 * The number the account is bound to after a phone binding.
 */
public class SSOPhoneBindBean {
    public String phone;
}
