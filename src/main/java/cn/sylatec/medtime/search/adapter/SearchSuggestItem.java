/*
 * Wraps one SearchSuggestBean so the suggestion binder can read its word.
 */
package cn.sylatec.medtime.search.adapter;

import cn.sylatec.medtime.domain.model.SearchSuggestBean;

public class SearchSuggestItem {
    public SearchSuggestBean suggestBean;

    public SearchSuggestItem(SearchSuggestBean bean) {
        this.suggestBean = bean;
    }
}
