/*
 * Collects a favorite row's type and item id for insert through FavoriteQuery's URI. Storing the
 * same pair again replaces the stored row, because of the table's unique constraint.
 */
package cn.sylatec.medtime.provider.favorite;

import android.net.Uri;

import cn.sylatec.medtime.provider.base.AbstractValues;

/**
 * The columns of a favorite row to insert.
 */
public class FavoriteWriter extends AbstractValues {

    @Override
    protected Uri baseUri() {
        return FavoriteQuery.CONTENT_URI;
    }

    /**
     * The setters return nothing, so they are called one by one rather than chained.
     */
    public void putType(int value) {
        mContentValues.put("type", value);
    }

    public void putItemId(int value) {
        mContentValues.put("item_id", value);
    }
}
