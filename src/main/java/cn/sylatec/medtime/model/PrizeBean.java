package cn.sylatec.medtime.model;

/**
 * All fields are strings and default to null when not assigned.
 */
public class PrizeBean {
    public String type;
    public String addressLink;
    public String usage;
    public String description;
    public String code;

}
