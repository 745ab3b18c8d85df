package cn.sylatec.medtime.provider.base;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * A cursor that a contract's cursor class reads by column name; a column not in the projection or
 * holding null reads as null.
 */
public abstract class AbstractCursor extends CursorWrapper {

    public AbstractCursor(Cursor cursor) {
        super(cursor);
    }

    private int column(String name) {
        int index = getColumnIndex(name);
        return index == -1 || isNull(index) ? -1 : index;
    }

    public String getStringOrNull(String name) {
        int index = column(name);
        return index == -1 ? null : getString(index);
    }

    public Integer getIntegerOrNull(String name) {
        int index = column(name);
        return index == -1 ? null : getInt(index);
    }
}
