/*
 * Checks the rules that guard purchase, download and reading position. A buy tap without the
 * payment app leaves the book locked on screen and on the server. A purchase time planted in the
 * app's timer makes a second tap report the purchase as in process. A download with the server
 * stopped leaves no readable book. Through BookReadTest's helpers, a reopened reader offers a
 * newer position and takes a mark added on the server.
 */
package cn.sylatec.medtime.book;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import cn.sylatec.medtime.Host;
import cn.sylatec.medtime.MyApplication;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.book.activity.BookDetailActivity;
import cn.sylatec.medtime.book.api.BookApi;
import cn.sylatec.medtime.book.reader.DxyFBReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookRulesTest {

    /** The text of the last toast (the app's toasts show it in their own view). */
    static String toast() {
        // The latest toast must exist and use the app's layout, or this throws.
        return String.valueOf(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_alert_txt)).getText());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void unpaidBookStaysLockedAndARecentPurchaseIsNotBoughtAgain() throws Exception {
        Application app = Host.start();
        Host.login("doctor");
        Activity detail = Host.open(new Intent(app, BookDetailActivity.class).putExtra("bookId", "93"), 2);
        View buy = detail.findViewById(R.id.book_btn_buy);
        buy.performClick();
        Host.idle(1);
        // No WeChat to pay with: nothing is ordered, and the book stays locked.
        assertEquals(app.getString(R.string.book_detail_buy_install_weixin), toast());
        assertEquals(View.GONE, detail.findViewById(R.id.book_btn_download).getVisibility());
        // Both checks ask the server directly: the detail still says not purchased, and the
        // download answer asks to buy first.
        assertFalse(BookApi.getService(app).getBookDetail("93").execute().body().item.purchase);
        assertTrue(BookApi.getService(app).getDownloadUrl("93", 2).execute().body().string().contains("请先购买"));

        Field times = MyApplication.PurchaseTimer.class.getDeclaredField("purchaseTimes");
        times.setAccessible(true);
        ((Map<String, Long>) times.get(MyApplication.purchaseTimer)).put("93", System.currentTimeMillis() - 60000);
        buy.performClick();
        Host.idle(1);
        assertEquals(app.getString(R.string.book_buy_info_process), toast());
    }

    @Test
    public void failedDownloadSavesNoBookAndOffersTheDownloadAgain() throws Exception {
        Application app = Host.start();
        Host.login("doctor");
        Activity detail = Host.open(new Intent(app, BookDetailActivity.class).putExtra("bookId", "95"), 2);
        // The connection is lost before the tap: the download fails and no file is saved.
        stubserver.StubServer.stop();
        BookReadTest.download(detail, R.id.book_btn_free_download);
        // The read button stays hidden and the free download stays enabled for another try.
        assertEquals(View.GONE, detail.findViewById(R.id.book_btn_read).getVisibility());
        assertTrue(detail.findViewById(R.id.book_btn_free_download).isEnabled());
    }

    @Test
    public void readerOffersTheSavedPositionAndTakesSyncedMarks() throws Exception {
        Application app = Host.start();
        Host.login("student");
        File book = new File(app.getFilesDir(), "93.txt");
        // A two-chapter text file in the app's files folder is the book the reader opens.
        try (FileWriter out = new FileWriter(book)) {
            out.write("第一章 总论\n\n第二章 胰岛素方案\n");
        }
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DxyFBReader.Companion.start(from, book.getPath(), "93", false);
        ActivityController<DxyFBReader> first = BookReadTest.openReader(app, shadowOf(from).getNextStartedActivity());
        // Nothing is saved on the first open, so no dialog may have shown.
        assertNull("no saved position, no offer", ShadowDialog.getLatestDialog());

        first.pause().stop().destroy();
        // Read on another device: a mark and the position there.
        BookApi.getService(app).addBookMark("93", "", 2, 0, 0, "第二章", "胰岛素方案").execute();
        BookApi.getReadingService(app).addBookMark("93", " ", 2, 0, 0).execute();
        DxyFBReader.Companion.start(from, book.getPath(), "93", false);
        ActivityController<DxyFBReader> reader = BookReadTest.openReader(app, shadowOf(from).getNextStartedActivity());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(offer.getWindow().getDecorView()).contains("是否调整到最新阅读进度"));
        BookReadTest.runServices(app);
        Field marks = DxyFBReader.class.getDeclaredField("markList");
        marks.setAccessible(true);
        // The synced mark lands in the reader's private markList, read by reflection, and exactly
        // one is expected.
        assertEquals(1, ((List<?>) marks.get(reader.get())).size());
    }
}
