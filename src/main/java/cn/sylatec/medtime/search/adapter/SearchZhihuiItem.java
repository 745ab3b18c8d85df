/*
 * Wraps one SearchBean, which the ZhiHui binder reads when it binds the row.
 */
package cn.sylatec.medtime.search.adapter;

import cn.sylatec.medtime.domain.model.SearchBean;

public class SearchZhihuiItem {
    public SearchBean searchBean;

    public SearchZhihuiItem(SearchBean searchBean) {
        this.searchBean = searchBean;
    }
}
