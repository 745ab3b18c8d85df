package cn.sylatec.medtime.domain.wrapper;

/**
 * Posted by BaseActivity when a login comes back successful; UserCenterFragment reloads the user,
 * the services and the recommendations on it.
 */
public class LoginEvent {
}
