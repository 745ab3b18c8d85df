/*
 * One slide of a news detail with its title, image source and position.
 */
package cn.sylatec.medtime.domain.model;

public class PPTBean {

    public String title;
    public String imgsrc;
    public int pos;
}
