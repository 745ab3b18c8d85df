/*
 * Result of an image upload: a success flag, the returned image id, two URIs and a snapped flag.
 */
package cn.sylatec.medtime.model;

public class UploadImage {
    public boolean success;
    public long id;//返回图片id
    public String uri;
    public String snapUri;
    public boolean snapped;
}
