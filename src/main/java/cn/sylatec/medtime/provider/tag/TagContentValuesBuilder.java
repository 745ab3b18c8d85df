/*
 * Collects tag columns through chained setters. build hands them out as ContentValues, and the
 * inherited insert and update write them through TagUris.CONTENT_URI. (tag_id, parent_id) is
 * unique with ON CONFLICT IGNORE, so inserting a tag already stored leaves the stored row, with
 * its subscribed and is_depart marks, as it was.
 */
package cn.sylatec.medtime.provider.tag;

import android.content.ContentValues;
import android.net.Uri;

import cn.sylatec.medtime.provider.base.AbstractValues;

/**
 * The columns of a tag row to insert or update.
 */
public class TagContentValuesBuilder extends AbstractValues {

    @Override
    protected Uri baseUri() {
        return TagUris.CONTENT_URI;
    }

    /**
     * Returns the builder's own ContentValues rather than a copy, so setters called later also
     * change what was handed out.
     */
    public ContentValues build() {
        return values();
    }

    public TagContentValuesBuilder setId(int value) {
        mContentValues.put("tag_id", value);
        return this;
    }

    public TagContentValuesBuilder setName(String value) {
        mContentValues.put("name", value);
        return this;
    }

    public TagContentValuesBuilder setParentId(int value) {
        mContentValues.put("parent_id", value);
        return this;
    }

    public TagContentValuesBuilder setParentName(String value) {
        mContentValues.put("parent_name", value);
        return this;
    }

    /**
     * Stored as 1 or 0.
     */
    public TagContentValuesBuilder setIsDepart(boolean value) {
        mContentValues.put("is_depart", value);
        return this;
    }
}
