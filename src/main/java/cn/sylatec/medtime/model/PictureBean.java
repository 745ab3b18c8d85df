/*
 * Holds one picture's URL and path as read by PictureDeserializer.
 */
package cn.sylatec.medtime.model;

public class PictureBean {
    public String picUrl;
    public String picPath;
}
