/*
 * Share content: text, picture, title and target url.
 */
package cn.sylatec.medtime.domain.model;

public class ShareInfoBean {

    public String content;
    public String pic;
    public String title;
    public String url;
}
