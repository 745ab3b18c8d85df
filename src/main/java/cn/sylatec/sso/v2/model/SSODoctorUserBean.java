package cn.sylatec.sso.v2.model;

/**
 * A doctor account of the app login: looked up, bound, then logged in with its own credentials.
 * A lookup item with an empty appuid is not bound yet.
 */
public class SSODoctorUserBean {
    public String appuid;
    public String unique_id;
    public String timestamp;
    public String auth_type;
    public String secret;
}
