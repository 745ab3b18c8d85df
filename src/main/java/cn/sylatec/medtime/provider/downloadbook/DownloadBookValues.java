/*
 * Collects download_book columns through chained setters and inserts or updates them through
 * DownloadBookQuery's URI. Inserting a book_id and user_name pair that is already stored replaces
 * that row, because the pair is unique with ON CONFLICT REPLACE. The replacement gets a new _id,
 * and any column left unset goes back to its default.
 */
package cn.sylatec.medtime.provider.downloadbook;

import android.net.Uri;

import cn.sylatec.medtime.provider.base.AbstractValues;

/**
 * The columns of a download_book row to insert or update.
 */
public class DownloadBookValues extends AbstractValues {

    @Override
    protected Uri baseUri() {
        return DownloadBookQuery.CONTENT_URI;
    }

    public DownloadBookValues putBookId(String value) {
        mContentValues.put("book_id", value);
        return this;
    }

    public DownloadBookValues putFilePath(String value) {
        mContentValues.put("file_path", value);
        return this;
    }

    /**
     * A status left unset on insert defaults to 0, which is also what the cursor returns for null.
     */
    public DownloadBookValues putBookStatus(int value) {
        mContentValues.put("book_status", value);
        return this;
    }

    public DownloadBookValues putTitle(String value) {
        mContentValues.put("title", value);
        return this;
    }

    public DownloadBookValues putImgUrl(String value) {
        mContentValues.put("img_url", value);
        return this;
    }

    /**
     * Together with book_id, this forms the table's unique key.
     */
    public DownloadBookValues putUserName(String value) {
        mContentValues.put("user_name", value);
        return this;
    }
}
