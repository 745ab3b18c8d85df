package cn.sylatec.sso.v2.model;

/**
 * An SSO answer that carries its data in results.
 */
public class SSOBaseResult<T> {
    public boolean success;
    public String message;
    public T results;
}
