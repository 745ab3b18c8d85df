/*
 * Empty marker posted sticky on EventBus; on receipt, AbsStateFragment removes its notification
 * banner.
 */
package cn.sylatec.medtime.tracking;

public class NotificationEvent {

}
