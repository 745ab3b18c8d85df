/*
 * Wraps one SpecialBean under a data field, which may be null.
 */
package cn.sylatec.medtime.special.model;

public class SpecialDetailBean {
    public SpecialBean data;
}
