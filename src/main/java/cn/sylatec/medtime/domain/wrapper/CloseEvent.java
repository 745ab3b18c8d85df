package cn.sylatec.medtime.domain.wrapper;

/**
 * Posted (sticky) to close the doctor category screen (SubscribeIndexActivity).
 */
public class CloseEvent {
}
