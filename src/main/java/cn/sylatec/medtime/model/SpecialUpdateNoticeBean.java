/*
 * Holds a single long value, latestDate, for update notices.
 */
package cn.sylatec.medtime.model;

public class SpecialUpdateNoticeBean {

    public long latestDate;
}
