/*
 * Empty marker type that the field-filter binder casts bound data to.
 */
package cn.sylatec.medtime.meeting.adapter;

public class FieldFilterItem {
}
