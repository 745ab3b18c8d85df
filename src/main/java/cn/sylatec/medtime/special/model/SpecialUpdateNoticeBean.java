/*
 * Holds a single long latestDate value and nothing else.
 */
package cn.sylatec.medtime.special.model;

public class SpecialUpdateNoticeBean {
    public long latestDate;
}
