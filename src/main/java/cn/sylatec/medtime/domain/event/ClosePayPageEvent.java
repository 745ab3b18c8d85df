package cn.sylatec.medtime.domain.event;

/**
 * Asks an open payment page (BdPayDetailActivity) to close.
 */
public class ClosePayPageEvent {
}
