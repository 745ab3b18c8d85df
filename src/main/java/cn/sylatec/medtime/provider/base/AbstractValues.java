package cn.sylatec.medtime.provider.base;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

/**
 * The column values that a contract's values class collects, inserted or written over the rows a
 * selection picks (all rows when it is null).
 */
public abstract class AbstractValues {
    protected final ContentValues mContentValues = new ContentValues();

    protected abstract Uri baseUri();

    public ContentValues values() {
        return mContentValues;
    }

    public Uri insert(ContentResolver resolver) {
        return resolver.insert(baseUri(), mContentValues);
    }

    public int update(ContentResolver resolver, AbstractSelection<?> where) {
        return resolver.update(baseUri(), mContentValues, where == null ? null : where.sel(),
                where == null ? null : where.args());
    }
}
