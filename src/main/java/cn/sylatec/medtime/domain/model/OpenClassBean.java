/*
 * Open-class course data attached to a news detail: price, video, registration link, start time,
 * purchase flag and lecturer profile fields.
 */
package cn.sylatec.medtime.domain.model;

public class OpenClassBean {

    public String charge;
    public String video;
    public String professorPic;
    public String regUrl;            // 报名url，未经过处理的
    public String startTime;        // 开课时间
    public String professorIntro;
    public boolean isPurchase;    // 是否购买
    public String titlePic;            // 顶部图片
    public String professorHospital;
    public String professor;
    public int professorId;
    public String professorSection;
    public String titleDetailPic;
}
