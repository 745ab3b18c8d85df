/*
 * Pair of text fields held by NewsDetailBean.pptsAttach next to its slide list.
 */
package cn.sylatec.medtime.domain.model;

public class PPTAttachBean {

    public String startContent;
    public String endContent;
}
