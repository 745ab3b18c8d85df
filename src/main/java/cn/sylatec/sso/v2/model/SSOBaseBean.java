package cn.sylatec.sso.v2.model;

/**
 * The plain answer of the SSO server: whether the call succeeded, and its message. A send-code
 * answer carries in message the value the next step sends back (sentCode, the registration key).
 * error is the server's error number (1012, 133...); ext carries the extra value of an error
 * (error 133: the key to register the phone with).
 */
public class SSOBaseBean {
    public boolean success;
    public String message;
    public int error;
    public String ext;
}
