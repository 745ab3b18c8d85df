/*
 * Public-field holder for a titled list entry with a link and items; type starts as "article"
 * unless passed to the constructor, and showDivider starts true.
 */
package cn.sylatec.medtime.adapter;

import java.util.List;

public class ArticleListBean {
    public String title;
    public String url;
    public String type = "article";
    public List items;
    public boolean showDivider = true;

    public ArticleListBean() {
    }

    public ArticleListBean(String type) {
        this.type = type;
    }
}
