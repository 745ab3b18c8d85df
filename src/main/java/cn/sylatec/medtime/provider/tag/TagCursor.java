package cn.sylatec.medtime.provider.tag;

import android.database.Cursor;

import cn.sylatec.medtime.provider.base.AbstractCursor;

/**
 * A row of the tag table.
 */
public class TagCursor extends AbstractCursor {

    public TagCursor(Cursor cursor) {
        super(cursor);
    }

    public Integer getTagId() {
        return getIntegerOrNull("tag_id");
    }
}
