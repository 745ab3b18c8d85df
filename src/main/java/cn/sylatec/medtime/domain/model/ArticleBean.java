/*
 * Holds an article's link, id and title, plus a flag for external links and its position within a
 * sub-list.
 */
package cn.sylatec.medtime.domain.model;

public class ArticleBean {
    public String url;
    public int id;
    public String title;
    //是否外链
    public boolean isOtherLink;
    //子列表位置
    public int position;
}
