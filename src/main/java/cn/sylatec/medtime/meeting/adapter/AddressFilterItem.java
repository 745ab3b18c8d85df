/*
 * Empty marker type that the address-filter binder casts bound data to.
 */
package cn.sylatec.medtime.meeting.adapter;

public class AddressFilterItem {
}
