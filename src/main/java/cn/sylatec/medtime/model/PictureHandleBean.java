/*
 * An id and name pair for a picture action. The constructor leaves url null until a caller assigns
 * it.
 */
package cn.sylatec.medtime.model;

public class PictureHandleBean {
    public int id;
    public String name;
    public String url;
    public PictureHandleBean(int id , String name){
        this.id = id;
        this.name = name;
    }
}
