package cn.sylatec.medtime.domain.wrapper;

/**
 * Posted by BaseActivity once the user's profile is loaded into UserSession; UserCenterFragment
 * reloads the user on it.
 */
public class UserInfoChangedEvent {
}
