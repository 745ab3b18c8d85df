package cn.sylatec.sso.v2.model;

/**
 * Answer to the check of a WeChat identity (SsoService.checkWechatUser). No caller reads its
 * fields.
 */
public class SSOWechatCheckBean {
}
