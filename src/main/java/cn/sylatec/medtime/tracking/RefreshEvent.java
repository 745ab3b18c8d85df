/*
 * Empty class with no fields; an instance carries only its type.
 */
package cn.sylatec.medtime.tracking;

public class RefreshEvent {

}
