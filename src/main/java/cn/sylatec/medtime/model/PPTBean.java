/*
 * One page of an article's PPT section, with its title, position and image source.
 */
package cn.sylatec.medtime.model;

public class PPTBean  {

    public String title;
    public int pos;
    public String imgsrc;
}
