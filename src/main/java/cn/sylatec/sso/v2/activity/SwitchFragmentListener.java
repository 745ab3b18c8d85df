package cn.sylatec.sso.v2.activity;

/**
 * A login host that shows one of its pages at a time; the pages switch it by index (login: 0
 * phone, 1 account; WeChat: 0 register, 1 bind with an account).
 */
public interface SwitchFragmentListener {
    void switchFragment(int type);
}
