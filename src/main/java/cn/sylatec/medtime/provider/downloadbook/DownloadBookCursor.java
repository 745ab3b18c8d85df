package cn.sylatec.medtime.provider.downloadbook;

import android.database.Cursor;

import cn.sylatec.medtime.provider.base.AbstractCursor;

/**
 * A row of the download_book table: a book downloaded by a user, its file and its status
 * (activity.book.BookStatus flags).
 */
public class DownloadBookCursor extends AbstractCursor {

    public DownloadBookCursor(Cursor cursor) {
        super(cursor);
    }

    public String getTitle() {
        return getStringOrNull("title");
    }

    public int getBookStatus() {
        Integer status = getIntegerOrNull("book_status");
        return status == null ? 0 : status;
    }
}
