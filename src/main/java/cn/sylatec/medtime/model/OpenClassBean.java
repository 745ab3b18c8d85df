/*
 * Data holder for an open class attached to a news item or article detail. It carries a purchase
 * flag, media links, the lecturer profile, a registration link, the start time and the charge.
 */
package cn.sylatec.medtime.model;

/**
 * 公开课模块
 */
public class OpenClassBean {

    public boolean isPurchase;

    public String titlePic;
    public String titleDetailPic;
    public String video;
    public int professorId;
    public String professor;
    public String professorSection;
    public String professorHospital;
    public String professorIntro;
    public String professorPic;
    public String regUrl;
    public String startTime;
    public String charge;
}
