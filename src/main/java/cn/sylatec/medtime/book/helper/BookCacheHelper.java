/*
 * Keeps book shelf rows through the DAO and saves book files under the app's download directory.
 * saveBooks touches only title, cover and pushFileId. download does its network work on a new
 * thread and reports through BookActionManager's monitor. markDownloaded is a separate step that a
 * caller takes after a successful download.
 */
package cn.sylatec.medtime.book.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sylatec.medtime.MyApplication;
import cn.sylatec.medtime.book.api.BookApi;
import cn.sylatec.medtime.dao.BookSelf;
import cn.sylatec.medtime.dao.BookSelfsDao;
import cn.sylatec.medtime.dao.BookStatusDao;
import cn.sylatec.medtime.dao.DaoManager;
import cn.sylatec.medtime.model.BookBean;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * The books kept on this device: their shelf rows (book_self) and their downloaded files.
 */
public class BookCacheHelper {

    /**
     * Bound to the main looper, so the posted progress and result run on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Keeps the books' title and cover on the shelf rows they already have; a book with no row yet
     * gets one of the preview type, with no download.
     */
    public static void saveBooks(Context context, List<BookBean> books) {
        BookSelfsDao dao = (BookSelfsDao) DaoManager.getInstance(context).getDaoSession().getDao(BookSelf.class);
        for (BookBean book : books) {
            // Every row with the book's id is updated, not just the first; when none is found, a
            // fresh row is added to the list.
            List<BookSelf> rows = dao.queryBuilder().where(BookSelfsDao.Properties.bookId.eq(book.id)).list();
            if (rows.isEmpty()) {
                BookSelf row = new BookSelf();
                row.bookId = book.id;
                rows.add(row);
            }
            for (BookSelf row : rows) {
                row.title = book.title;
                row.cover = book.cover;
                row.pushFileId = book.pushFileId;
                // insertOrReplace stores the new row and the existing rows alike.
                dao.insertOrReplace(row);
            }
        }
    }

    /**
     * The file a book's download of that type is saved to.
     */
    public static File bookFile(String bookId, int downloadType) {
        File dir = new File(MyApplication.getInstance().getDownloadDir(), "books");
        // Called each time, so the directory exists before the file is opened for writing.
        dir.mkdirs();
        // For bookId "42" and type 2 this is books/42_2.epub under the download directory.
        return new File(dir, bookId + "_" + downloadType + ".epub");
    }

    /**
     * Downloads the book's file of that type in the background; the shelf row goes to status 1,
     * and BookActionManager's listeners hear start, progress, then success or error on the main
     * thread.
     */
    public static void download(Context context, final String bookId, final int downloadType, String title, String cover) {
        final Context app = context.getApplicationContext();
        // Runs on the calling thread, so the row and its reset progress are saved before the
        // thread starts.
        BookSelf row = BookStatusDao.saveBookStatus(app, 1, downloadType, bookId);
        row.title = title;
        row.cover = cover;
        row.progress = 0;
        DaoManager.getInstance(app).getDaoSession().update(row);
        final BookActionManager.DownloadMonitorHolder monitor = BookActionManager.DownloadMonitorHolder.getInstance();
        // Start is announced directly on the caller's thread; only the later events go through
        // MAIN.
        monitor.notifyStart(downloadType);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean done = false;
                try {
                    // Blocking execute calls, because this code already runs on its own thread.
                    Response<ResponseBody> answer = BookApi.getService(app).getDownloadUrl(bookId, downloadType).execute();
                    JsonObject body = answer.body() == null ? null
                            : new JsonParser().parse(answer.body().string()).getAsJsonObject();
                    // Only a reply with success true and a url leads to the file request; anything
                    // else ends as an error.
                    if (body != null && body.has("success") && body.get("success").getAsBoolean() && body.has("url")) {
                        Response<ResponseBody> file = BookApi.getService(app).downloadFile(body.get("url").getAsString()).execute();
                        if (file.isSuccessful() && file.body() != null) {
                            long total = file.body().contentLength();
                            InputStream in = file.body().byteStream();
                            OutputStream out = new FileOutputStream(bookFile(bookId, downloadType));
                            byte[] buf = new byte[8192];
                            long read = 0;
                            for (int n; (n = in.read(buf)) > 0; ) {
                                out.write(buf, 0, n);
                                read += n;
                                // Percent of the bytes so far: 500,000 of 2,000,000 gives 25. An
                                // unknown length, reported as -1, keeps the progress at 0
                                // throughout.
                                final int progress = total > 0 ? (int) (read * 100 / total) : 0;
                                MAIN.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        monitor.notifyProgress(downloadType, progress);
                                    }
                                });
                            }
                            out.close();
                            in.close();
                            // Set only after the whole file is written; an exception anywhere
                            // above leaves it false.
                            done = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into a final local so the posted Runnable can read it.
                final boolean success = done;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            monitor.notifySuccess(downloadType);
                        } else {
                            monitor.notifyError(downloadType);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The download of that type under way is done: its row goes to status 2.
     */
    public static void markDownloaded(Context context, int downloadType) {
        // download never calls this, so a row stays at status 1 until a caller does so after
        // success.
        BookStatusDao.updateState(context, 2, downloadType);
    }
}
