package cn.sylatec.sso.v2.model;

/**
 * Results of an email binding (SsoService.bindEmail). No caller reads its fields.
 */
public class SSOEmailBindBean {
}
