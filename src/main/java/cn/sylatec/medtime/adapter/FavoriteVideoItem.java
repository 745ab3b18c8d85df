/*
 * Wraps a FavoriteBean as the item that FavoriteVideoAdapter casts to and binds.
 */
package cn.sylatec.medtime.adapter;

import cn.sylatec.medtime.domain.model.FavoriteBean;

/**
 * 收藏列表视频条目底部用的
 */

public class FavoriteVideoItem {

    FavoriteBean bean;

    public FavoriteVideoItem(FavoriteBean b) {
        this.bean = b;
    }
}
