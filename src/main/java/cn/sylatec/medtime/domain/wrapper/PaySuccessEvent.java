package cn.sylatec.medtime.domain.wrapper;

/**
 * Posted when a payment has succeeded, so that the screens showing what was bought refresh.
 */
public class PaySuccessEvent {
}
