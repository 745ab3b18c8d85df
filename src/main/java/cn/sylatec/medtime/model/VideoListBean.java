/*
 * Sums up a video for listing: id, title, charge, discounted charge, title picture and expert
 * list.
 */
package cn.sylatec.medtime.model;

import java.util.List;

public class VideoListBean {
    public int id;
    public String title;
    public String charge;
    public String titlePic;
    public String discountCharge;
    public List<ProfessorBean> expertList;
}
