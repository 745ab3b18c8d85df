/*
 * Wraps a FavoriteBean as the item that FavoriteAdapter casts to and binds.
 */
package cn.sylatec.medtime.adapter;

import cn.sylatec.medtime.domain.model.FavoriteBean;

/**
 * 收藏列表的文章之类的
 */

public class FavoriteArticleItem {

    FavoriteBean bean;

    public FavoriteArticleItem(FavoriteBean b) {
        this.bean = b;
    }
}
