package cn.sylatec.medtime.domain.model;

/**
 * Follow state appears twice: isCare as a flag and follow_status as a code.
 */
public class AgencyBean {
    public String id;
    /**
     * true关注
     * false未关注
     */
    public boolean isCare;
    public String name;
    public String logo_url;
    /**
     * 机构类型
     * 0-普通机构
     * 1-国际会议
     * 2-行业学会
     * 3-制药企业
     */
    public int type;


    /**
     * 关注状态
     * 0：未关注
     * 1：已关注
     * 2：已邀请
     * 4：审核中
     * 5：自动关注
     */
    public int follow_status;
}
