package cn.sylatec.medtime.dao;

import android.content.Context;

import java.util.List;

/**
 * The local download state of books, kept in the book_self table (BookSelf): one row per book and
 * download type (0 preview, 1 free, 2 bought), with its status (1 downloading, 2 done) and
 * progress. The progress and state updates address the download of that type that is under way.
 */
public class BookStatusDao {

    private static BookSelfsDao dao(Context context) {
        return (BookSelfsDao) DaoManager.getInstance(context).getDaoSession().getDao(BookSelf.class);
    }

    /**
     * The book's row of that type (the type the reader owns: 0 preview, 1 free, 2 bought); null when there is none.
     */
    public static BookSelf queryRecord(Context context, String bookId, int bookType) {
        return find(context, bookId, bookType);
    }

    public static boolean hasRecordOfType(Context context, String bookId, int bookType) {
        return find(context, bookId, bookType) != null;
    }

    /**
     * The book's row of that type, made when missing.
     */
    public static BookSelf saveBookStatus(Context context, int downloadStatus, int bookType, String bookId) {
        BookSelf row = find(context, bookId, bookType);
        if (row == null) {
            row = new BookSelf();
            row.bookId = bookId;
            row.bookType = bookType;
        }
        row.downloadStatus = downloadStatus;
        dao(context).insertOrReplace(row);
        return row;
    }

    public static void saveBookStatus(Context context, int downloadStatus, int bookType, int bookId) {
        saveBookStatus(context, downloadStatus, bookType, String.valueOf(bookId));
    }

    public static void deleteBookStatus(Context context, int bookType, int bookId) {
        BookSelf row = find(context, String.valueOf(bookId), bookType);
        if (row != null) {
            dao(context).delete(row);
        }
    }

    public static void updateProgress(Context context, int progress, int downloadStatus, int bookType) {
        for (BookSelf row : downloading(context, bookType)) {
            row.progress = progress;
            row.downloadStatus = downloadStatus;
            dao(context).update(row);
        }
    }

    public static void updateState(Context context, int downloadStatus, int bookType) {
        for (BookSelf row : downloading(context, bookType)) {
            row.downloadStatus = downloadStatus;
            dao(context).update(row);
        }
    }

    private static BookSelf find(Context context, String bookId, int bookType) {
        List<BookSelf> rows = dao(context).queryBuilder()
                .where(BookSelfsDao.Properties.bookId.eq(bookId), BookSelfsDao.Properties.bookType.eq(bookType))
                .list();
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static List<BookSelf> downloading(Context context, int bookType) {
        return dao(context).queryBuilder()
                .where(BookSelfsDao.Properties.bookType.eq(bookType), BookSelfsDao.Properties.downloadStatus.eq(1))
                .list();
    }
}
