package cn.sylatec.medtime.domain.wrapper;

/**
 * Posted (sticky) when the user has completed their profile on its web page.
 */
public class UserInfoCompleteEvent {
}
