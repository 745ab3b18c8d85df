/*
 * Wraps favorite query results without adding getters, so its rows are read through the inherited
 * cursor methods.
 */
package cn.sylatec.medtime.provider.favorite;

import android.database.Cursor;

import cn.sylatec.medtime.provider.base.AbstractCursor;

/**
 * Rows of the favorite table.
 */
public class FavoriteCursor extends AbstractCursor {

    public FavoriteCursor(Cursor cursor) {
        super(cursor);
    }
}
