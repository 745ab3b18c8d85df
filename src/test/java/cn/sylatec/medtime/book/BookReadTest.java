/*
 * Takes books from the detail screen through download into the reader and checks bookmark sync
 * with the server. openReader, runServices and download are shared with BookRulesTest. openReader
 * resolves an intent to the reader and builds it, runServices runs the bookmark syncs, and
 * download taps a download button. One test follows a free book to a mark held on the server. The
 * other marks a previewed book as paid on the server and checks that reading then opens the full
 * file.
 */
package cn.sylatec.medtime.book;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import cn.sylatec.medtime.Host;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.book.activity.BookDetailActivity;
import cn.sylatec.medtime.book.api.BookApi;
import cn.sylatec.medtime.book.reader.BookMarkActivity;
import cn.sylatec.medtime.book.reader.DxyFBReader;
import cn.sylatec.medtime.book.service.SyncBookMarkService;
import cn.sylatec.medtime.dao.BookMarkDao;
import cn.sylatec.medtime.model.BookMarkBean;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookReadTest {

    /** Opens the reader that the intent asks for, as Android resolves its action. */
    static ActivityController<DxyFBReader> openReader(Application app, Intent view) {
        // The package manager picks the activity the manifest declares for the intent's action. A
        // null from resolveActivity fails here, and the resolved name makes the intent explicit.
        view.setComponent(app.getPackageManager().resolveActivity(view, 0).getComponentInfo().getComponentName());
        ActivityController<DxyFBReader> reader = Robolectric.buildActivity(DxyFBReader.class, view).setup();
        Host.idle(2);
        return reader;
    }

    /**
     * Runs the bookmark syncs that the reader started, in order, each to its end on this thread
     * (BookServicesTest.handle), then waits up to 10 s of real time for the book client's answers
     * and lets their callbacks run on the main looper.
     */
    static void runServices(Application app) throws Exception {
        Field retrofit = BookApi.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        // Every started service is taken off the queue. Intents for other services are dropped.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (SyncBookMarkService.class.getName().equals(i.getComponent().getClassName())) {
                BookServicesTest.handle(SyncBookMarkService.class, i);
                // BookApi's static Retrofit must use an OkHttpClient, whose dispatcher counts the
                // calls still out.
                Dispatcher calls = ((OkHttpClient) ((Retrofit) retrofit.get(null)).callFactory()).dispatcher();
                for (long end = System.currentTimeMillis() + 10000; calls.runningCallsCount() + calls.queuedCallsCount() > 0
                        && System.currentTimeMillis() < end; ) {
                    Thread.sleep(10);
                }
                // Half a second on the main looper runs the callbacks of the answers that arrived.
                Host.idle(0.5);
            }
        }
    }

    @Test
    public void freeBookDownloadsOpensInTheReaderAndItsBookmarkSyncs() throws Exception {
        Application app = Host.start();
        Host.login("doctor");
        Activity detail = Host.open(new Intent(app, BookDetailActivity.class).putExtra("bookId", "95"), 2);
        assertTrue(Host.texts(detail.getWindow().getDecorView()).contains("肿瘤免疫治疗手册"));
        download(detail, R.id.book_btn_free_download);
        View read = detail.findViewById(R.id.book_btn_read);
        assertEquals(View.VISIBLE, read.getVisibility());
        read.performClick();

        ActivityController<DxyFBReader> reader = openReader(app, shadowOf(detail).getNextStartedActivity());
        // The first run brings the server's marks into the newly opened reader.
        runServices(app);
        assertTrue(Host.texts(reader.get().getWindow().getDecorView()).toString().contains("适应证、不良反应管理与疗效评估。"));
        // The favorite menu item stores one mark locally for book 95.
        shadowOf(reader.get()).clickMenuItem(R.id.action_favorite);
        assertEquals(1, BookMarkDao.getMarkList(app, "95").size());
        reader.pause().stop().destroy();
        // After closing, the started syncs run again, and the server must then hold exactly that
        // one mark.
        runServices(app);
        List<BookMarkBean> onServer = BookApi.getService(app).getBookMarks("95").execute().body().items;
        assertEquals(1, onServer.size());

        Activity marks = Host.open(new Intent(app, BookMarkActivity.class).putExtra("book_id", "95"), 1);
        // The mark screen must show the remark the server holds.
        assertTrue(Host.texts(marks.getWindow().getDecorView()).toString(),
                Host.texts(marks.getWindow().getDecorView()).toString().contains(onServer.get(0).remark));
    }

    /** Taps the download button, which the screen shows, and confirms the size warning that shows off Wi-Fi. */
    static void download(Activity detail, int button) {
        assertEquals(View.VISIBLE, detail.findViewById(button).getVisibility());
        detail.findViewById(button).performClick();
        // The latest dialog may be an older, closed one, so only a showing one is confirmed. Any
        // other dialog type would fail the cast.
        AlertDialog sizeWarning = (AlertDialog) ShadowDialog.getLatestDialog();
        if (sizeWarning != null && sizeWarning.isShowing()) {
            sizeWarning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        Host.idle(3);
    }

    @Test
    public void bookBoughtAfterItsPreviewDownloadsAndOpensItsFullFile() throws Exception {
        Application app = Host.start();
        Host.login("doctor");
        Activity detail = Host.open(new Intent(app, BookDetailActivity.class).putExtra("bookId", "93"), 2);
        download(detail, R.id.book_btn_preview_download);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.book_btn_preview_read).getVisibility());
        // Book 93 is marked paid for the doctor on the server. The detail screen is opened again
        // so it loads that state.
        stubserver.StubServer.addToSet("books_paid@doctor", "93");
        detail = Host.open(new Intent(app, BookDetailActivity.class).putExtra("bookId", "93"), 2);
        download(detail, R.id.book_btn_download);
        detail.findViewById(R.id.book_btn_read).performClick();
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals("93_2.epub", view.getData().getLastPathSegment());
        // The default true makes an absent extra fail, so the reader must be told explicitly it is
        // not the trial.
        assertFalse(view.getBooleanExtra("isTrail", true));
    }
}
