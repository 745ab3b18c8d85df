/*
 * Image sharing option with an id code and a name; the constructor leaves url null.
 */
package cn.sylatec.medtime.domain.model;

/**
 * 图片分享配置数据体
 */
public class PictureHandleBean {

    public String url;
    public int id;            // 微信分享为2，图片分享为3
    public String name;

    public PictureHandleBean(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
