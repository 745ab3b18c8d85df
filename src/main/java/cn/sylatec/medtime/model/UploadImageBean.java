/*
 * Holds image upload options with defaults of one image, quality 0.6, and zero width and height,
 * plus a type and a callback code.
 */
package cn.sylatec.medtime.model;

public class UploadImageBean {

    public int maxNum = 1;
    public double quality = 0.6f;
    public int width = 0;
    public int height = 0;
    public int type;

    public int callbackCode;
}
