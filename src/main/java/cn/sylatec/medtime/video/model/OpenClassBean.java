package cn.sylatec.medtime.video.model;

/**
 * 公开课实体类
 */

public class OpenClassBean {
    //    {
//    "professor": "string",
//    "professorHospital": "string",
//    "professorId": 0,
//    "professorIntro": "string",
//    "professorPic": "string",
//    "professorSection": "string",
//    "regUrl": "string",
//    "startTime": "string",
//    "titleDetailPic": "string",
//    "titlePic": "string",
//    "charge": "string",
//    "isPurchase": true,
//    "video": "string"
//  }
    public String professor;
    public String professorHospital;
    public int professorId;
    public String professorIntro;
    public String professorPic;
    public String professorSection;
    public String regUrl;
    public String startTime;
    public String titleDetailPic;
    public String titlePic;
    public String charge;
    /**
     * professorId is the only int here. Charge and the rest are Strings, and an unset isPurchase
     * reads false.
     */
    public boolean isPurchase;
    public String video;

}
