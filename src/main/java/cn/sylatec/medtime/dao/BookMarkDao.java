package cn.sylatec.medtime.dao;

import android.content.Context;

import cn.sylatec.medtime.model.BookMarkBean;
import cn.sylatec.sso.v2.util.LoginUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's bookmarks, kept in book_marks for the logged-in user (his user name, empty when
 * nobody is logged in). syncStatus tells the sync what to do: 0 is a new mark not yet on the
 * server, 1 a mark the server has (markId is its id there), -1 a mark deleted here that the server
 * still has to delete.
 */
public class BookMarkDao {

    private static BookMarksDao getDao(Context context) {
        return DaoManager.getInstance(context).getDaoSession().getBookMarksDao();
    }

    /**
     * The user's marks in the book, deleted ones left out, in reading order.
     */
    public static List<BookMark> getMarkList(Context context, String bookId) {
        return getDao(context).queryBuilder()
                .where(BookMarksDao.Properties.userId.eq(LoginUtil.getUsername(context)),
                        BookMarksDao.Properties.bookId.eq(bookId),
                        BookMarksDao.Properties.syncStatus.notEq(-1))
                .orderAsc(BookMarksDao.Properties.paragraphIndex, BookMarksDao.Properties.elementIndex,
                        BookMarksDao.Properties.charIndex)
                .list();
    }

    /**
     * The marks of that user in the book that have that sync status.
     */
    public static List<BookMark> queryBookMarks(Context context, String bookId, String userId, int status) {
        return getDao(context).queryBuilder()
                .where(BookMarksDao.Properties.userId.eq(userId),
                        BookMarksDao.Properties.bookId.eq(bookId),
                        BookMarksDao.Properties.syncStatus.eq(status))
                .list();
    }

    /**
     * Adds a mark at that place of the book, not yet synced. summary is the text the mark begins
     * with, name the chapter's.
     */
    public static void addMark(Context context, String bookId, String summary, String name,
                               int paragraphIndex, int elementIndex, int charIndex) {
        BookMark mark = new BookMark();
        mark.userId = LoginUtil.getUsername(context);
        mark.bookId = bookId;
        mark.syncStatus = 0;
        mark.addTime = System.currentTimeMillis();
        mark.remark = summary;
        mark.sectionId = "";
        mark.sectionName = name;
        mark.paragraphIndex = paragraphIndex;
        mark.elementIndex = elementIndex;
        mark.charIndex = charIndex;
        // A mark deleted here but not yet on the server at the same place gives way to the new one.
        getDao(context).insertOrReplace(mark);
    }

    /**
     * Stores the marks the server has for the user, as synced; those deleted here while the
     * server's delete is pending are left out.
     */
    public static void saveBookMarks(Context context, List<BookMarkBean> items) {
        String userId = LoginUtil.getUsername(context);
        List<Integer> deleted = new ArrayList<>();
        for (BookMark mark : getDao(context).queryBuilder()
                .where(BookMarksDao.Properties.userId.eq(userId), BookMarksDao.Properties.syncStatus.eq(-1))
                .list()) {
            deleted.add(mark.markId);
        }
        List<BookMark> marks = new ArrayList<>();
        for (BookMarkBean item : items) {
            if (deleted.contains(item.id)) {
                continue;
            }
            BookMark mark = new BookMark();
            mark.userId = userId;
            mark.bookId = item.bookId;
            mark.markId = item.id;
            mark.syncStatus = 1;
            mark.addTime = item.createTime;
            mark.remark = item.remark != null ? item.remark : "";
            mark.sectionId = item.sectionId != null ? item.sectionId : "";
            mark.sectionName = item.sectionName != null ? item.sectionName : "";
            mark.paragraphIndex = item.paragraphIndex;
            mark.elementIndex = item.elementIndex;
            mark.charIndex = item.charIndex;
            marks.add(mark);
        }
        getDao(context).insertOrReplaceInTx(marks);
    }

    public static void updateBookMark(Context context, BookMark mark) {
        getDao(context).update(mark);
    }

    public static void deleteBookMark(Context context, BookMark mark) {
        getDao(context).delete(mark);
    }
}
