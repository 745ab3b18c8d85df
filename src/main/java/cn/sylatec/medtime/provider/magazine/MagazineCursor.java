/*
 * Reads magazine rows by the MagazineContract column names. Each getter returns null when its
 * column holds null or is missing from the projection, so a cursor queried for only some columns
 * returns null for the rest.
 */
package cn.sylatec.medtime.provider.magazine;

import android.database.Cursor;

import cn.sylatec.medtime.provider.base.AbstractCursor;

/**
 * A row of the magazine table.
 */
public class MagazineCursor extends AbstractCursor {

    public MagazineCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Integer rather than int, so a missing id stays null instead of becoming 0.
     */
    public Integer getMagazineId() {
        return getIntegerOrNull(MagazineContract.MAGAZINE_ID);
    }

    public String getTitle() {
        return getStringOrNull(MagazineContract.TITLE);
    }

    public String getAuthor() {
        return getStringOrNull(MagazineContract.AUTHOR);
    }

    /**
     * Reads the column named desc.
     */
    public String getDescription() {
        return getStringOrNull(MagazineContract.DESCRIPTION);
    }

    public Integer getPmId() {
        return getIntegerOrNull(MagazineContract.PM_ID);
    }

    public String getCode() {
        return getStringOrNull(MagazineContract.CODE);
    }

    public String getYear() {
        return getStringOrNull(MagazineContract.YEAR);
    }

    public String getVol() {
        return getStringOrNull(MagazineContract.VOL);
    }

    public String getIssue() {
        return getStringOrNull(MagazineContract.ISSUE);
    }
}
