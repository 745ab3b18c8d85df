package cn.sylatec.sso.v2.model;

/**
 * Answer of the team WeChat OAuth call (DxyWeChatApi). No caller reads its fields.
 */
public class DxyWeChatOAuthBean {
}
