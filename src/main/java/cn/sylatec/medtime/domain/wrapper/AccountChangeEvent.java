package cn.sylatec.medtime.domain.wrapper;

/**
 * Posted by BaseActivity after a login, when the account may have changed; FollowFragment reloads
 * its lists for the new account on it.
 */
public class AccountChangeEvent {
}
