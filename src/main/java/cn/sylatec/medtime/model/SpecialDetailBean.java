/*
 * Wraps a single SpecialBean in a data field and holds nothing else.
 */
package cn.sylatec.medtime.model;

public class SpecialDetailBean {

    public SpecialBean data;
}
