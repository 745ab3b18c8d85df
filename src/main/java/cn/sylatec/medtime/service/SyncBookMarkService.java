/*
 * Syncs one book's bookmarks between the local provider and the server for the logged-in user.
 * onHandleIntent reads two sets of local rows: status 0 rows, each sent through saveBookMark, and
 * status -1 rows, each sent through syncBookMark by server mark id. With type 1 it also fetches
 * the server's list and bulk-inserts it as status 1 rows. All network calls are enqueued through
 * Retrofit, so their callbacks update or delete local rows after onHandleIntent has returned. A
 * call that fails leaves its row as it was, ready for the next sync.
 */
package cn.sylatec.medtime.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;

import cn.sylatec.medtime.MyApplication;
import cn.sylatec.medtime.api.ApiClient;
import cn.sylatec.medtime.api.ApiParams;
import cn.sylatec.medtime.model.BookMardAddResponse;
import cn.sylatec.medtime.model.BookMarkBean;
import cn.sylatec.medtime.model.BookMarkListResponse;
import cn.sylatec.medtime.provider.bookmarks.BookMarkContract;
import cn.sylatec.medtime.provider.bookmarks.BookMarkCursor;
import cn.sylatec.medtime.provider.bookmarks.BookMarkEditor;
import cn.sylatec.medtime.provider.bookmarks.BookMarkQuery;
import cn.sylatec.medtime.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SyncBookMarkService extends IntentService {

    public SyncBookMarkService() {
        super("SyncBookMarkService");
    }

    /**
     * Returns status 0 rows for this book and user, with the position fields that saveBookMark
     * needs. The local _id is kept so the callback can update the same row later.
     */
    private List<BookMarkBean> queryMarksWithDetails(String bookId, String userId) {
        List<BookMarkBean> items = new ArrayList<>();

        BookMarkQuery bookMarkQuery = new BookMarkQuery();
        bookMarkQuery.bookId(new String[] {bookId}).and().userId(new String[]{userId})
            .and().status(new int[]{0});

        BookMarkCursor cursor = bookMarkQuery.query(getContentResolver());
        while(cursor.moveToNext()) {
            BookMarkBean bookMarkBean = new BookMarkBean();
            bookMarkBean.paragraphIndex = cursor.getParagraphIndex();
            bookMarkBean.elementIndex = cursor.getElementIndex();
            bookMarkBean.charIndex = cursor.getCharIndex();
            bookMarkBean.bookId = cursor.getBookId();
            bookMarkBean.sectionId = cursor.getSectionId();
            bookMarkBean.sectionName = cursor.getSectionName();
            bookMarkBean.remark = cursor.getRemark();
            // The long _id is narrowed to int. The callbacks widen it back to long for their id
            // queries.
            bookMarkBean.id = (int) cursor.getId();

            items.add(bookMarkBean);
        }

        // The cursor is closed only after all rows have been copied into beans, so the list can be
        // used once it is gone.
        cursor.close();

        return items;
    }

    /**
     * Retrofit calls onResponse for any HTTP answer, including error codes. So the local row is
     * deleted only when the answer is successful, and is kept for the next sync otherwise.
     */
    private void addBookMark(final BookMarkBean bookMarkBean) {
        ApiClient.getBookApi(this).syncBookMark(bookMarkBean.markId, ApiParams.getCommonParams())
            .enqueue(new Callback<BookMardAddResponse>() {
                @Override
                public void onResponse(Call<BookMardAddResponse> call,
                                       Response<BookMardAddResponse> response) {
                    if(response.isSuccessful()) {
                        BookMarkQuery bookMarkQuery = new BookMarkQuery();
                        // Deletes by local _id, not by markId, so only the row that was sent is
                        // removed.
                        bookMarkQuery.id(new long[]{bookMarkBean.id}).delete(getContentResolver());
                    }
                }

                @Override
                public void onFailure(Call<BookMardAddResponse> call, Throwable t) {

                }
            });
    }

    /**
     * Fetches the server's bookmarks for the book and stores them with status 1, so the status 0
     * and -1 queries will not pick them up again. userId comes from the user logged in when the
     * answer arrives, and markId from the server's id.
     */
    private void fetchBookMarks(String bookId) {
        ApiClient.getBookApi(this).getBookMarks(bookId, ApiParams.getCommonParams())
            .enqueue(new Callback<BookMarkListResponse>() {
                @Override
                public void onResponse(Call<BookMarkListResponse> call,
                                       Response<BookMarkListResponse> response) {
                    // A failed HTTP answer, or a body whose items are null, writes nothing
                    // locally.
                    if(response.isSuccessful()) {
                        BookMarkListResponse bookMarkListResponse = response.body();
                        if(bookMarkListResponse.items != null) {
                            List<ContentValues> valuesList = new ArrayList<>();
                            for (BookMarkBean mark : bookMarkListResponse.items) {
                                BookMarkEditor editor = new BookMarkEditor();
                                editor.putUserId(MyApplication.getInstance().getUserName());
                                editor.putBookId(String.valueOf(mark.bookId));
                                editor.putMarkId(mark.id);
                                editor.putStatus(1);
                                editor.putCreateTime(mark.createTime);
                                editor.putRemark(mark.remark);
                                editor.putSectionId(mark.sectionId);
                                editor.putSectionName(mark.sectionName);
                                editor.putParagraphIndex(mark.paragraphIndex);
                                editor.putElementIndex(mark.elementIndex);
                                editor.putCharIndex(mark.charIndex);

                                valuesList.add(editor.values());
                            }

                            ContentValues[] contentValues = valuesList.toArray(
                                    new ContentValues[valuesList.size()]);

                            // All rows go in with one bulkInsert call rather than one insert per
                            // bookmark.
                            getContentResolver().bulkInsert(BookMarkContract.CONTENT_URI, contentValues);
                        }
                    }
                }

                @Override
                public void onFailure(Call<BookMarkListResponse> call, Throwable t) {

                }
            });
    }

    /**
     * Sends one request per bookmark. The requests are not ordered or awaited, and a null or empty
     * list sends nothing.
     */
    private void addBookMarks(List<BookMarkBean> bookMarkList) {
        if(bookMarkList != null && !bookMarkList.isEmpty()) {
            for(BookMarkBean bookMarkBean : bookMarkList) {
                addBookMark(bookMarkBean);
            }
        }
    }

    /**
     * Returns status -1 rows, keeping only the server markId that syncBookMark takes and the local
     * _id to delete afterwards.
     */
    private List<BookMarkBean> queryMarkIds(String bookId, String userId) {
        List<BookMarkBean> items = new ArrayList<>();

        BookMarkQuery bookMarkQuery = new BookMarkQuery();
        bookMarkQuery.bookId(new String[] {bookId}).and().userId(new String[]{userId})
            .and().status(new int[]{-1});

        BookMarkCursor cursor = bookMarkQuery.query(getContentResolver());
        while(cursor.moveToNext()) {
            BookMarkBean bookMarkBean = new BookMarkBean();
            bookMarkBean.markId = cursor.getMarkId();
            bookMarkBean.id = (int) cursor.getId();

            items.add(bookMarkBean);
        }

        cursor.close();

        return items;
    }

    /**
     * Sends the bookmark's position and text to the server. The row changes only when both the
     * HTTP answer and the body's success flag are true. It then stores the server's id as markId
     * and sets status 1, so the next sync's status 0 query skips it.
     */
    private void updateBookMark(final BookMarkBean bookMarkBean) {
        ApiClient.getBookApi(this).saveBookMark(bookMarkBean.bookId, bookMarkBean.sectionId,
            bookMarkBean.paragraphIndex, bookMarkBean.elementIndex, bookMarkBean.charIndex,
            bookMarkBean.sectionName, bookMarkBean.remark, ApiParams.getCommonParams())
            .enqueue(new Callback<BookMardAddResponse>() {
                @Override
                public void onResponse(Call<BookMardAddResponse> call,
                                       Response<BookMardAddResponse> response) {
                    if(response.isSuccessful()) {
                        BookMardAddResponse bookMardAddResponse = response.body();
                        if(bookMardAddResponse.success) {
                            BookMarkEditor editor = new BookMarkEditor();
                            editor.putMarkId(bookMardAddResponse.id);
                            editor.putStatus(1);
                            editor.update(getContentResolver(),
                                new BookMarkQuery().id(new long[]{bookMarkBean.id}));
                        }
                    }
                }

                @Override
                public void onFailure(Call<BookMardAddResponse> call, Throwable t) {

                }
            });
    }

    private void updateBookMarks(List<BookMarkBean> bookMarkList) {
        if(bookMarkList != null && !bookMarkList.isEmpty()) {
            for(BookMarkBean bookMarkBean : bookMarkList) {
                updateBookMark(bookMarkBean);
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // These checks come before any provider query. Offline or logged-out runs touch neither
        // the database nor the network.
        if(!NetworkUtil.isNetworkAvailable(this)) {
            return;
        }
        if(!MyApplication.getInstance().isLoggedIn()) {
            return;
        }

        String userId = MyApplication.getInstance().getUserName();
        String bookId = intent.getStringExtra("book_id");
        if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(bookId)) {
            return;
        }

        // Type 1 pushes local changes and then fetches. Type 2 only pushes. Any other value,
        // including the default -1 when the extra is missing, runs both queries and sends nothing.
        int type = intent.getIntExtra("type", -1);

        // Both lists are read before any request is enqueued. Rows changed by earlier callbacks
        // still in flight may or may not show up in them.
        List<BookMarkBean> syncMarks = queryMarksWithDetails(bookId, userId);
        List<BookMarkBean> addMarks = queryMarkIds(bookId, userId);

        if(type == 1) {
            updateBookMarks(syncMarks);
            addBookMarks(addMarks);
            //fetch bookmarks
            fetchBookMarks(bookId);
        } else if(type == 2) {
            updateBookMarks(syncMarks);
            addBookMarks(addMarks);
        }
    }
}
