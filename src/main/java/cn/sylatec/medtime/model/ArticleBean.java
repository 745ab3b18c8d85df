/*
 * Minimal article reference with id, title, URL, external-link flag and list position.
 */
package cn.sylatec.medtime.model;

public class ArticleBean {
    public int id;
    public String title;
    public String url;
    public boolean isOtherLink;//是否是外链
    public int position;//用于统计数据
}
