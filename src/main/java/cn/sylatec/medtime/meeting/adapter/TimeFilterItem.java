/*
 * Empty marker type that the time-filter binder casts bound data to.
 */
package cn.sylatec.medtime.meeting.adapter;

public class TimeFilterItem {
}
