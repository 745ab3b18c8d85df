package cn.sylatec.medtime.provider.book;

import android.database.Cursor;

import cn.sylatec.medtime.provider.base.AbstractCursor;

/**
 * A row of the book table: the book's title and cover, and where its file is fetched from.
 */
public class BookCursor extends AbstractCursor {

    public BookCursor(Cursor cursor) {
        super(cursor);
    }

    public String getTitle() {
        return getStringOrNull("title");
    }

    public String getImgUrl() {
        return getStringOrNull("img_url");
    }

    /**
     * The address of a free book's file, with its query string.
     */
    public String getFilePath() {
        return getStringOrNull("file_path");
    }

    public String getDownloadUrl() {
        return getStringOrNull("download_url");
    }
}
