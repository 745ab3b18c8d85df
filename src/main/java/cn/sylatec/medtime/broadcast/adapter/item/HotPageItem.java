/*
 * Holds the list of hot-page entries that HotPageItemViewBinder hands to its nested horizontal
 * list.
 */
package cn.sylatec.medtime.broadcast.adapter.item;

import cn.sylatec.medtime.broadcast.model.HotPageBean;

import java.util.List;

public class HotPageItem {

    public List<HotPageBean> hotPageBeans;

    public HotPageItem(List<HotPageBean> hotPageBeans) {
        this.hotPageBeans = hotPageBeans;
    }
}
