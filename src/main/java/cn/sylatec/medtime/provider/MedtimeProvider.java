/*
 * Maps content URIs to database tables for AbstractDbProvider and reports a MIME type for each
 * URI. The static UriMatcher gives every table two codes, one for the whole table and one for a
 * "/#" row, and both buildQuery and getType switch on that code. buildQuery fills a QueryArgs with
 * the table and its id column and folds any row id into the selection. The query, insert, update,
 * delete and bulkInsert overrides only forward to the base class.
 */
package cn.sylatec.medtime.provider;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import cn.sylatec.medtime.provider.base.AbstractDbProvider;
import cn.sylatec.medtime.provider.base.QueryArgs;

/**
 * Content provider over the app database's tables. Each registered URI maps to one table, plus a row id for the
 * "/#" forms, and buildQuery hands these to AbstractDbProvider.
 */
public class MedtimeProvider extends AbstractDbProvider {

    private static final String TAG = MedtimeProvider.class.getSimpleName();

    /**
     * Starts at NO_MATCH, so match() returns -1 for any URI not registered below, and both
     * switches treat -1 as unsupported.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    // even codes match a whole table, odd codes a single row of it
    static {
        // Every entry uses the same authority. A caller's URI must carry it exactly, or nothing
        // matches.
        uriMatcher.addURI("cn.sylatec.medtime.provider.MedtimeProvider", "book_marks", 0);
        uriMatcher.addURI("cn.sylatec.medtime.provider.MedtimeProvider", "book_marks/#", 1);
        uriMatcher.addURI("cn.sylatec.medtime.provider.MedtimeProvider", "book_self", 2);
        uriMatcher.addURI("cn.sylatec.medtime.provider.MedtimeProvider", "book_self/#", 3);
        uriMatcher.addURI("cn.sylatec.medtime.provider.MedtimeProvider", "cache_info", 4);
        uriMatcher.addURI("cn.sylatec.medtime.provider.MedtimeProvider", "cache_info/#", 5);
        uriMatcher.addURI("cn.sylatec.medtime.provider.MedtimeProvider", "favite_info", 6);
        uriMatcher.addURI("cn.sylatec.medtime.provider.MedtimeProvider", "favite_info/#", 7);
        uriMatcher.addURI("cn.sylatec.medtime.provider.MedtimeProvider", "book", 8);
        uriMatcher.addURI("cn.sylatec.medtime.provider.MedtimeProvider", "book/#", 9);
        uriMatcher.addURI("cn.sylatec.medtime.provider.MedtimeProvider", "download_book", 10);
        uriMatcher.addURI("cn.sylatec.medtime.provider.MedtimeProvider", "download_book/#", 11);
        uriMatcher.addURI("cn.sylatec.medtime.provider.MedtimeProvider", "tag", 12);
        uriMatcher.addURI("cn.sylatec.medtime.provider.MedtimeProvider", "tag/#", 13);
        uriMatcher.addURI("cn.sylatec.medtime.provider.MedtimeProvider", "magazine", 14);
        uriMatcher.addURI("cn.sylatec.medtime.provider.MedtimeProvider", "magazine/#", 15);
        uriMatcher.addURI("cn.sylatec.medtime.provider.MedtimeProvider", "favorite", 16);
        uriMatcher.addURI("cn.sylatec.medtime.provider.MedtimeProvider", "favorite/#", 17);
    }

    @Override
    protected SQLiteOpenHelper getDbHelper() {
        return MedtimeDatabase.getInstance(getContext());
    }

    @Override
    protected boolean shouldUseTransaction() {
        return false;
    }

    /**
     * Looks up the match code, fills in the table for it, then builds the selection. The "/#"
     * cases save the id and fall through to the whole-table case, so each table's names are
     * written only once. selectionArgs is accepted here but never written into the QueryArgs.
     */
    @Override
    protected QueryArgs buildQuery(Uri uri, String where, String[] selectionArgs) {
        QueryArgs queryArgs = new QueryArgs();

        final int matchCode = uriMatcher.match(uri);

        // Stays null for whole-table URIs, and that keeps the caller's where clause unchanged
        // below.
        String rowId = null;

        switch (matchCode) {
            // No break here: the row case only captures the id, then falls into case 0 to set the
            // table. For example, ".../book_marks/42" gives rowId "42" and table "book_marks".
            case 1:
                rowId = uri.getLastPathSegment();
            case 0:
                queryArgs.table = "book_marks";
                queryArgs.idColumn = "_id";
                // tables and qualifiedIdColumn carry the same names as table and idColumn because
                // every URI here reads from one table, with no joins.
                queryArgs.tables = "book_marks";
                queryArgs.qualifiedIdColumn = "book_marks._id";
                break;

            case 3:
                rowId = uri.getLastPathSegment();
            case 2:
                queryArgs.table = "book_self";
                queryArgs.idColumn = "_id";
                queryArgs.tables = "book_self";
                queryArgs.qualifiedIdColumn = "book_self._id";
                break;

            case 5:
                rowId = uri.getLastPathSegment();
            case 4:
                queryArgs.table = "cache_info";
                queryArgs.idColumn = "_id";
                queryArgs.tables = "cache_info";
                queryArgs.qualifiedIdColumn = "cache_info._id";
                break;

            case 7:
                rowId = uri.getLastPathSegment();
            case 6:
                queryArgs.table = "favite_info";
                queryArgs.idColumn = "_id";
                queryArgs.tables = "favite_info";
                queryArgs.qualifiedIdColumn = "favite_info._id";
                break;

            case 9:
                rowId = uri.getLastPathSegment();
            case 8:
                queryArgs.table = "book";
                queryArgs.idColumn = "_id";
                queryArgs.tables = "book";
                queryArgs.qualifiedIdColumn = "book._id";
                break;

            case 11:
                rowId = uri.getLastPathSegment();
            case 10:
                queryArgs.table = "download_book";
                queryArgs.idColumn = "_id";
                queryArgs.tables = "download_book";
                queryArgs.qualifiedIdColumn = "download_book._id";
                break;

            case 13:
                rowId = uri.getLastPathSegment();
            case 12:
                queryArgs.table = "tag";
                queryArgs.idColumn = "_id";
                queryArgs.tables = "tag";
                queryArgs.qualifiedIdColumn = "tag._id";
                break;

            case 15:
                rowId = uri.getLastPathSegment();
            case 14:
                queryArgs.table = "magazine";
                queryArgs.idColumn = "_id";
                queryArgs.tables = "magazine";
                queryArgs.qualifiedIdColumn = "magazine._id";
                break;

            case 17:
                rowId = uri.getLastPathSegment();
            case 16:
                queryArgs.table = "favorite";
                queryArgs.idColumn = "_id";
                queryArgs.tables = "favorite";
                queryArgs.qualifiedIdColumn = "favorite._id";
                break;

            // Reached for NO_MATCH (-1) and for any code not registered above, so an unknown URI
            // fails before any SQL is built.
            default:
                throw new IllegalArgumentException("The uri '" + uri + "' is not supported by this ContentProvider");
        }

        // For ".../book/7" with where "status=1", the result is "book._id=7 and (status=1)". The
        // brackets stop an OR in the caller's clause from getting past the id test.
        if (rowId != null) {
            if (where != null) {
                // The id is pasted into the SQL as text. The "#" pattern in the matcher only lets
                // digits through, so the id is always numeric.
                queryArgs.selection = (queryArgs.table + "." + queryArgs.idColumn + "=" + rowId + " and (" + where + ")");
            } else {
                queryArgs.selection = (queryArgs.table + "." + queryArgs.idColumn + "=" + rowId);
            }
        } else {
            // A null where stays null, which selects every row of the table.
            queryArgs.selection = where;
        }
        return queryArgs;
    }

    /**
     * Odd codes are single-row URIs and get a cursor.item type. Even codes are whole tables and
     * get cursor.dir.
     */
    @Override
    public String getType(Uri uri) {

        switch (uriMatcher.match(uri)) {
            case 1:
                return "vnd.android.cursor.item/book_marks";
            case 0:
                return "vnd.android.cursor.dir/book_marks";
            case 3:
                return "vnd.android.cursor.item/book_self";
            case 2:
                return "vnd.android.cursor.dir/book_self";
            case 5:
                return "vnd.android.cursor.item/cache_info";
            case 4:
                return "vnd.android.cursor.dir/cache_info";
            case 7:
                return "vnd.android.cursor.item/favite_info";
            case 6:
                return "vnd.android.cursor.dir/favite_info";
            case 9:
                return "vnd.android.cursor.item/book";
            case 8:
                return "vnd.android.cursor.dir/book";
            case 11:
                return "vnd.android.cursor.item/download_book";
            case 10:
                return "vnd.android.cursor.dir/download_book";
            case 13:
                return "vnd.android.cursor.item/tag";
            case 12:
                return "vnd.android.cursor.dir/tag";
            case 15:
                return "vnd.android.cursor.item/magazine";
            case 14:
                return "vnd.android.cursor.dir/magazine";
            case 17:
                return "vnd.android.cursor.item/favorite";
            case 16:
                return "vnd.android.cursor.dir/favorite";
        }

        // Unlike buildQuery, an unmatched URI returns null here rather than throwing.
        return null;
    }

    /**
     * This and the four overrides below change nothing. Each one forwards its arguments unchanged
     * to AbstractDbProvider, and table and row routing stays in buildQuery.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return super.insert(uri, values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return super.delete(uri, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return super.update(uri, values, selection, selectionArgs);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        return super.bulkInsert(uri, values);
    }
}
