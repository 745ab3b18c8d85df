/*
 * Collects magazine columns named by MagazineContract and inserts or updates them through its URI.
 * magazine_id is unique with ON CONFLICT REPLACE, so inserting a stored id drops the old row and
 * writes this one. Any column left unset then goes back to its default; for example, subscribed
 * becomes 0 instead of keeping the stored value. The setters return nothing, so they are called
 * one by one.
 */
package cn.sylatec.medtime.provider.magazine;

import android.net.Uri;

import cn.sylatec.medtime.provider.base.AbstractValues;

/**
 * The columns of a magazine row to insert or update.
 */
public class MagazineValues extends AbstractValues {

    @Override
    protected Uri baseUri() {
        return MagazineContract.CONTENT_URI;
    }

    /**
     * This is the unique key; rows inserted without it hold a null id, and SQLite does not treat
     * nulls as duplicates of each other.
     */
    public void putMagazineId(int value) {
        mContentValues.put(MagazineContract.MAGAZINE_ID, value);
    }

    public void putTitle(String value) {
        mContentValues.put(MagazineContract.TITLE, value);
    }

    public void putFirstLetter(String value) {
        mContentValues.put(MagazineContract.FIRST_LETTER, value);
    }

    public void putImg(String value) {
        mContentValues.put(MagazineContract.IMG, value);
    }

    /**
     * Stored as 1 or 0, the form that MagazineQuery.subscribed matches.
     */
    public void putSubscribed(boolean value) {
        mContentValues.put(MagazineContract.SUBSCRIBED, value);
    }

    public void putCode(String value) {
        mContentValues.put(MagazineContract.CODE, value);
    }

    public void putYear(String value) {
        mContentValues.put(MagazineContract.YEAR, value);
    }

    public void putVol(String value) {
        mContentValues.put(MagazineContract.VOL, value);
    }

    public void putIssue(String value) {
        mContentValues.put(MagazineContract.ISSUE, value);
    }

    public void putAuthor(String value) {
        mContentValues.put(MagazineContract.AUTHOR, value);
    }

    /**
     * Goes into the desc column.
     */
    public void putDescription(String value) {
        mContentValues.put(MagazineContract.DESCRIPTION, value);
    }

    public void putPmId(int value) {
        mContentValues.put(MagazineContract.PM_ID, value);
    }
}
