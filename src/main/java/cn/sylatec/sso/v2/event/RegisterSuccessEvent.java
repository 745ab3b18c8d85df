package cn.sylatec.sso.v2.event;

/**
 * Posted on the EventBus when a registration has saved the new account.
 */
public class RegisterSuccessEvent {
}
