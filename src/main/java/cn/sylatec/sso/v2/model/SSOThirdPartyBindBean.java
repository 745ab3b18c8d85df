package cn.sylatec.sso.v2.model;

/**
 * Results of the outside-account bindings call (SsoService.getThirdPartyBind). No caller reads
 * its fields.
 */
public class SSOThirdPartyBindBean {
}
