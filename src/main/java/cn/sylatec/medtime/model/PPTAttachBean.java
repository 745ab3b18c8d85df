package cn.sylatec.medtime.model;

/**
 * Used as NewsDetailBean.pptsAttach. Both fields start null.
 */
public class PPTAttachBean {
    public String startContent;
    public String endContent;
}
