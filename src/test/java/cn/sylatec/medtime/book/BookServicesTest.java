/*
 * Exercises the book IntentServices by running their work directly on test intents, then checks
 * what they leave behind: download records in the provider, files in the download directory,
 * posted notifications and the screens those notifications open. A typical test starts the app,
 * logs in as "doctor", seeds a book row whose address is built from the base API in default
 * preferences, and calls run. run sets the service as the intent's component, invokes
 * onHandleIntent synchronously through handle, then idles so broadcasts sent during the work are
 * delivered. records and notice read the results back, and tap follows a notification's
 * PendingIntent to the activity it starts.
 */
package cn.sylatec.medtime.book;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import cn.sylatec.medtime.Host;
import cn.sylatec.medtime.MyApplication;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.PDFViewActivity;
import cn.sylatec.medtime.activity.book.BookStatus;
import cn.sylatec.medtime.book.reader.DxyFBReader;
import cn.sylatec.medtime.provider.book.BookQuery;
import cn.sylatec.medtime.provider.downloadbook.DownloadBookQuery;
import cn.sylatec.medtime.provider.downloadbook.DownloadBookValues;
import cn.sylatec.medtime.provider.tag.TagUris;
import cn.sylatec.medtime.service.BookDownloadService;
import cn.sylatec.medtime.service.BookUpdateService;
import cn.sylatec.medtime.service.DownloadService;
import cn.sylatec.medtime.service.UpdateDepartService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The legacy background services, started by their intents (nothing in the app starts them).
 */
@RunWith(RobolectricTestRunner.class)
public class BookServicesTest {

    /**
     * Bitwise OR of the two flags a finished download is expected to carry; bought books add
     * PURCHASED on top, e.g. PURCHASED | DONE. Tests compare it as a string because records reads
     * book_status as text.
     */
    private static final int DONE = BookStatus.DOWNLOADED | BookStatus.LOCAL;

    /**
     * Runs the service's work on the intent to its end (here, not on the worker thread that
     * IntentService would hand it to).
     */
    static void handle(Class<? extends IntentService> type, Intent intent) throws Exception {
        // onHandleIntent is protected, so it is looked up on the IntentService base class and made
        // accessible; invoking that Method still dispatches to the subclass override, and the work
        // runs on the test thread, so everything it writes is in place when handle returns.
        Method work = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        work.setAccessible(true);
        // create() runs the service's onCreate before the work, so it is set up as it would be
        // when started; the same intent goes to the controller and to the work.
        work.invoke(Robolectric.buildIntentService(type, intent).create().get(), intent);
    }

    /** Runs the service's work on the intent, then lets the broadcasts it sends reach BookReceiver. */
    private static void run(Application app, Class<? extends IntentService> type, Intent intent) throws Exception {
        // An explicit component naming the service, as startService would receive it.
        intent.setClass(app, type);
        handle(type, intent);
        // Without this idle, broadcasts and notifications that follow the work would not yet have
        // reached their receivers when the assertions run.
        Host.idle(4);
    }

    private static Intent book(String id, int type) {
        // The type is passed through as given; the tests use 0 for free books and 1 and 2 in the
        // not-bought and bought cases.
        return new Intent().putExtra("extra_book_id", id).putExtra("book_type", type);
    }

    /** A row of the book table, as the book lists of this version kept them. */
    private static void addBook(Application app, String id, String title, String column, String path) {
        ContentValues row = new ContentValues();
        row.put("book_id", id);
        row.put("title", title);
        // The column varies by service: "file_path" for BookDownloadService, "download_url" for
        // BookUpdateService. Prefixing the stored base API makes the address point at the server
        // the app itself talks to.
        row.put(column, PreferenceManager.getDefaultSharedPreferences(app).getString("sp_base_api", "") + path);
        app.getContentResolver().insert(BookQuery.CONTENT_URI, row);
    }

    /** The book's download records: {file, status} each. */
    private static List<String[]> records(Application app, String id) {
        List<String[]> rows = new ArrayList<>();
        // Filters on book_id only, not on user; try-with-resources closes the cursor even when an
        // assertion inside the loop fails.
        try (Cursor c = app.getContentResolver().query(DownloadBookQuery.CONTENT_URI, null, "book_id=?", new String[]{id}, null)) {
            while (c.moveToNext()) {
                // Every row for the book must belong to "doctor", so this helper suits only tests
                // where no other account has a record of that book.
                assertEquals("doctor", c.getString(c.getColumnIndex("user_name")));
                rows.add(new String[]{c.getString(c.getColumnIndex("file_path")), c.getString(c.getColumnIndex("book_status"))});
            }
        }
        return rows;
    }

    private static Notification notice(Application app, int id) {
        // Looked up by id; the tests expect the notification id to equal the numeric book id, e.g.
        // 91 for book "91".
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private static String text(Notification n) {
        // String.valueOf turns a missing text into "null" instead of throwing, so the equality
        // assertion fails with a readable message.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** Opens the screen that the notification's tap opens, as Android resolves its intent. */
    private static Activity tap(Application app, Notification n) throws Exception {
        // The intent wrapped inside the notification's PendingIntent.
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        // The saved intent may not name a component, so the package manager resolves which
        // activity would answer it before Host.open starts that activity.
        intent.setComponent(app.getPackageManager().resolveActivity(intent, 0).getComponentInfo().getComponentName());
        return Host.open(intent, 2);
    }

    @Test
    public void bookDownloadServiceSavesAFreeBookAndRecordsIt() throws Exception {
        Application app = Host.start();
        Host.login("doctor");
        addBook(app, "91", "高血压诊疗手册", "file_path", "book/api/file?bookId=91");
        run(app, BookDownloadService.class, book("91", 0));

        // One record for the book, with the DONE status and its file saved directly in the
        // download directory.
        List<String[]> rows = records(app, "91");
        assertEquals(1, rows.size());
        assertEquals(String.valueOf(DONE), rows.get(0)[1]);
        File file = new File(rows.get(0)[0]);
        assertEquals(MyApplication.getInstance().getDownloadDir(), file.getParent());
        Notification n = notice(app, 91);
        assertEquals(app.getString(R.string.notice_download_success), text(n));
        // Following the notification must reach the reader showing the book's text, which proves
        // the saved file is readable.
        Activity reader = tap(app, n);
        assertTrue(reader instanceof DxyFBReader);
        assertTrue(Host.texts(reader.getWindow().getDecorView()).toString().contains("覆盖诊断、分级、用药与随访。"));
    }

    @Test
    public void aFinishedDownloadLeavesAnotherUsersRecordOfTheBookAlone() throws Exception {
        Application app = Host.start();
        // Seeded before login, for another account, with a status of its own that the download
        // must not overwrite.
        new DownloadBookValues().putBookId("91").putUserName("nurse").putFilePath("/nurse.epub").putTitle("高血压诊疗手册")
                .putBookStatus(BookStatus.PURCHASED | BookStatus.UPDATABLE).insert(app.getContentResolver());
        Host.login("doctor");
        addBook(app, "91", "高血压诊疗手册", "file_path", "book/api/file?bookId=91");
        run(app, BookDownloadService.class, book("91", 0));

        // Queried directly because records would fail on the "nurse" row; sorting by user_name
        // puts "doctor" first.
        try (Cursor c = app.getContentResolver().query(DownloadBookQuery.CONTENT_URI, null, "book_id=?", new String[]{"91"}, "user_name")) {
            assertTrue(c.moveToNext());
            assertEquals("doctor", c.getString(c.getColumnIndex("user_name")));
            assertEquals(DONE, c.getInt(c.getColumnIndex("book_status")));
            assertTrue(c.moveToNext());
            assertEquals("nurse", c.getString(c.getColumnIndex("user_name")));
            assertEquals(BookStatus.PURCHASED | BookStatus.UPDATABLE, c.getInt(c.getColumnIndex("book_status")));
        }
    }

    @Test
    public void bookUpdateServiceReplacesTheRecordWithTheNewFile() throws Exception {
        Application app = Host.start();
        Host.login("doctor");
        addBook(app, "93", "糖尿病临床路径", "download_url", "book/api/file?bookId=93");
        new DownloadBookValues().putBookId("93").putUserName("doctor").putFilePath("/old.epub").putTitle("糖尿病临床路径")
                .putBookStatus(BookStatus.PURCHASED | BookStatus.DOWNLOADED | BookStatus.UPDATABLE).insert(app.getContentResolver());
        // No book_type extra; the update service needs only the id.
        run(app, BookUpdateService.class, new Intent().putExtra("extra_book_id", "93"));

        List<String[]> rows = records(app, "93");
        assertEquals(1, rows.size());
        assertNotEquals("/old.epub", rows.get(0)[0]);
        assertTrue(new File(rows.get(0)[0]).isFile());
        // UPDATABLE is dropped and LOCAL added: PURCHASED | DOWNLOADED | UPDATABLE becomes
        // PURCHASED | DOWNLOADED | LOCAL, while the row count stays one.
        assertEquals(String.valueOf(BookStatus.PURCHASED | DONE), rows.get(0)[1]);
        assertEquals(app.getString(R.string.download_success), text(notice(app, 93)));
    }

    @Test
    public void updateDepartServiceStoresTheTagsAndMarksTheUsersDepartment() throws Exception {
        Application app = Host.start();
        Host.login("doctor");
        // An empty intent; the service fetches tags for the logged-in user.
        run(app, UpdateDepartService.class, new Intent());

        List<String> rows = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(TagUris.CONTENT_URI, null, null, null, "tag_id")) {
            while (c.moveToNext()) {
                // Each tag is flattened to name/parent/is_depart, so one contains check covers all
                // three columns.
                rows.add(c.getString(c.getColumnIndex("name")) + "/" + c.getString(c.getColumnIndex("parent_name"))
                        + "/" + c.getInt(c.getColumnIndex("is_depart")));
            }
        }
        // The user's department tag is flagged 1 and an unrelated tag 0.
        assertTrue(rows.toString(), rows.contains("高血压/心血管/1"));
        assertTrue(rows.toString(), rows.contains("肺癌/肿瘤/0"));
    }

    @Test
    public void downloadServiceSavesTheFileAndItsNotificationOpensThePdf() throws Exception {
        Application app = Host.start();
        // No login is needed for a plain file download.
        String api = PreferenceManager.getDefaultSharedPreferences(app).getString("sp_base_api", "");
        run(app, DownloadService.class, new Intent().putExtra("download_url", api + "pages/sample.pdf")
                .putExtra("file_name", "sample.pdf").putExtra("show_notify", true));

        // Saved under the given file_name inside the download directory.
        assertTrue(new File(MyApplication.getInstance().getDownloadDir(), "sample.pdf").isFile());
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(app.getString(R.string.download_complete), text(all.get(0)));
        Activity pdf = tap(app, all.get(0));
        assertTrue(pdf instanceof PDFViewActivity);
        // The PDF screen takes its title from the file name.
        assertEquals("sample.pdf", pdf.getTitle().toString());
    }

    @Test
    public void downloadsNeedABoughtBookAFileOnTheServerAndANameInsideTheDownloadDir() throws Exception {
        Application app = Host.start();
        Host.login("doctor");
        // a book not bought: the server answers no file, the download fails and leaves no record
        addBook(app, "92", "肿瘤内科用药指南", "file_path", "book/api/none?bookId=92");
        run(app, BookDownloadService.class, book("92", 1));
        // The failed download is reported in the book's own notification.
        assertEquals(app.getString(R.string.service_intenrnal_error), text(notice(app, 92)));
        assertEquals(0, records(app, "92").size());
        // bought, it comes through the address that the login answers
        stubserver.StubServer.addToSet("books_paid@doctor", "92");
        run(app, BookDownloadService.class, book("92", 2));
        assertEquals(String.valueOf(BookStatus.PURCHASED | DONE), records(app, "92").get(0)[1]);
        // a free book whose file the server lacks: the failed download leaves the earlier one's record
        run(app, BookDownloadService.class, book("92", 0));
        // The earlier record keeps its status, so a failure does not reset a finished download.
        assertEquals(app.getString(R.string.service_not_find_file_error), text(notice(app, 92)));
        assertEquals(String.valueOf(BookStatus.PURCHASED | DONE), records(app, "92").get(0)[1]);
        // a file name leading out of the download dir fetches and writes nothing
        run(app, DownloadService.class, new Intent().putExtra("download_url", "http://127.0.0.1:1/x.pdf")
                .putExtra("file_name", "../escape.pdf").putExtra("show_notify", true));
        // Checks the parent of the download directory, where "../escape.pdf" would land if the
        // name were honoured.
        assertFalse(new File(new File(MyApplication.getInstance().getDownloadDir()).getParent(), "escape.pdf").exists());
    }
}
