/*
 * Holds one SearchBean as a list entry; the constructor stores it unchanged.
 */
package cn.sylatec.medtime.search.adapter;

import cn.sylatec.medtime.domain.model.SearchBean;

public class SearchArticleItem {
    public SearchBean searchBean;

    public SearchArticleItem(SearchBean bean) {
        this.searchBean = bean;
    }
}
