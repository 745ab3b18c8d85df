/*
 * Serves the ContentProvider calls over one SQLite database. Each call first asks the subclass's
 * buildQuery for the QueryArgs of the URI, then reads from its tables or writes to its table
 * through the helper's database. Query cursors are registered to the request URI, and each write
 * notifies that URI afterwards, so an open cursor learns of later inserts, updates and deletes on
 * the same URI. Bulk inserts run in one transaction when the subclass asks for it.
 */
package cn.sylatec.medtime.provider.base;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * A ContentProvider over one SQLite database. Subclasses give the database helper and resolve
 * each URI to its table and selection (buildQuery); the rows are read and written here, and the
 * URI's observers are told of each change.
 */
public abstract class AbstractDbProvider extends ContentProvider {

    protected abstract SQLiteOpenHelper getDbHelper();

    /**
     * Whether a bulk insert runs in one transaction.
     */
    protected abstract boolean shouldUseTransaction();

    /**
     * insert and bulkInsert call this with a null selection and null arguments. query, update and
     * delete use the returned selection, but they pass the caller's selectionArgs on unchanged, so
     * the returned selection must keep the caller's placeholders in the same order.
     */
    protected abstract QueryArgs buildQuery(Uri uri, String where, String[] selectionArgs);

    @Override
    public boolean onCreate() {
        // Nothing is opened here; the database opens through getDbHelper on the first call that
        // needs it.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        QueryArgs args = buildQuery(uri, selection, selectionArgs);
        // Reads from args.tables, which may name more than the written table, with the caller's
        // projection and sort order and no grouping.
        Cursor cursor = getDbHelper().getReadableDatabase().query(args.tables, projection, args.selection,
                selectionArgs, null, null, sortOrder);
        // Registering the request URI lets this cursor hear the notifyChange calls sent by the
        // write methods below.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        QueryArgs args = buildQuery(uri, null, null);
        long rowId = getDbHelper().getWritableDatabase().insert(args.table, null, values);
        // A return of -1 means no row was written; then no observer is told and the caller gets
        // null.
        if (rowId == -1) {
            return null;
        }
        notifyChange(uri);
        // The new row's URI is the request URI with the row id appended; for example, row 12 of
        // .../book gives .../book/12.
        return uri.buildUpon().appendPath(String.valueOf(rowId)).build();
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        QueryArgs args = buildQuery(uri, null, null);
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        // Read once, so the begin and end calls below always pair up.
        boolean transaction = shouldUseTransaction();
        if (transaction) {
            db.beginTransaction();
        }
        int count = 0;
        try {
            for (ContentValues value : values) {
                // A row that fails to insert is not counted and the loop goes on; with 3 values of
                // which one fails, 2 is returned.
                if (db.insert(args.table, null, value) != -1) {
                    count++;
                }
            }
            if (transaction) {
                // Reached only when no insert threw; an exception skips it, and endTransaction
                // then rolls back the whole batch.
                db.setTransactionSuccessful();
            }
        } finally {
            if (transaction) {
                db.endTransaction();
            }
        }
        // Observers are told even when no row went in.
        notifyChange(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        QueryArgs args = buildQuery(uri, selection, selectionArgs);
        // Observers are told afterwards whatever the count, including 0; delete below works the
        // same way.
        int count = getDbHelper().getWritableDatabase().update(args.table, values, args.selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        QueryArgs args = buildQuery(uri, selection, selectionArgs);
        int count = getDbHelper().getWritableDatabase().delete(args.table, args.selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }
}
