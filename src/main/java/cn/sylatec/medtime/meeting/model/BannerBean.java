/*
 * Carries one banner from getBanners: its image, title, link target and flags for how to open it.
 */
package cn.sylatec.medtime.meeting.model;

public class BannerBean {
    public int id;
    public String title;
    public String pic;
    public int type;
    public String url;
    public boolean isOtherLink;//判断是否为三方链接
    public String custom_url;
    public boolean appTitlePic;
}
