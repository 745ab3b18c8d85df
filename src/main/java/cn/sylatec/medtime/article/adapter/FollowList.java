/*
 * Wraps a list of ZhFollowBean items, storing the given list reference.
 */
package cn.sylatec.medtime.article.adapter;

import cn.sylatec.medtime.article.model.ZhFollowBean;

import java.util.List;

public class FollowList {

    public List<ZhFollowBean> items;

    public FollowList(List<ZhFollowBean> items) {
        this.items = items;
    }
}
