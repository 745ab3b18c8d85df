/*
 * Public-field question record with submitter, type and numeric time.
 */
package cn.sylatec.medtime.broadcast.model;

public class TencentQaDataBean {
    public String question; //问题
    public String submitor;
    public String type;
    public long time;
}
