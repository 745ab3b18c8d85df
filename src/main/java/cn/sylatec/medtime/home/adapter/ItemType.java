/*
 * The ordinals serve as ListView view-type ids, so reordering the constants changes those ids.
 */
package cn.sylatec.medtime.home.adapter;

public enum ItemType {
    HEADER, NORMAL, MEETING, TOPIC, AD_FROM_CMS, AD_FROM_DQ, ACTION
}
