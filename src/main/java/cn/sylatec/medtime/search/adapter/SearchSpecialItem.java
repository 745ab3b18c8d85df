/*
 * Pairs a topic SearchBean with the impression id that SearchSpecialAdapter passes as a route
 * parameter when the row is tapped.
 */
package cn.sylatec.medtime.search.adapter;

import cn.sylatec.medtime.domain.model.SearchBean;

public class SearchSpecialItem {
    public SearchBean searchBean;
    public String impressionId;

    public SearchSpecialItem(SearchBean bean, String impressionId) {
        this.searchBean = bean;
        this.impressionId = impressionId;
    }
}
