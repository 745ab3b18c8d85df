package cn.sylatec.medtime.model;

/**
 * The prize fields are strings and default to null when not assigned; the answer's success, status
 * and message come with them.
 */
public class PrizeBean extends CMSBaseMessage {
    public String type;
    public String addressLink;
    public String usage;
    public String description;
    public String code;

}
