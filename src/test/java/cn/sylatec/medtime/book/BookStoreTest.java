/*
 * Drives the book store screens under Robolectric: store home, topic lists, search, book detail
 * and the bought-books route. Screens are opened with Host.open, and taps are checked by reading
 * the intent each screen starts through shadowOf(...).getNextStartedActivity, which is then opened
 * in turn. find walks a view tree for the first view of a class, and clickRow uses it to locate
 * the LoadMoreListView and tap a row. Search state is also checked in MyApplication.settings, and
 * the network-loss case stops StubServer mid-test.
 */
package cn.sylatec.medtime.book;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.github.fendarel.core.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import cn.sylatec.medtime.Host;
import cn.sylatec.medtime.MyApplication;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.book.BookSearchActivity;
import cn.sylatec.medtime.book.activity.BookActivity;
import cn.sylatec.medtime.book.activity.BookDetailActivity;
import cn.sylatec.medtime.book.activity.BookTopicListActivity;
import cn.sylatec.widget.LoadMoreListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookStoreTest {

    /**
     * Pre-order depth-first search: the view itself is checked before its children, children left
     * to right; returns null when no view in the tree has the type.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the list's row at that position, as a finger on it would. */
    static void clickRow(Activity activity, int position) {
        ListView list = find(activity.findViewById(android.R.id.content), LoadMoreListView.class);
        // The position serves as child index, adapter position and row id at once, which lines up
        // only while the list's first row is the top visible child.
        list.performItemClick(list.getChildAt(position), position, position);
        // Gives the click's work, such as starting a screen or loading, time to run.
        Host.idle(1);
    }

    @Test
    public void storeListsTopicsAndSearchFindBooks() throws Exception {
        Application app = Host.start();
        Activity store = Host.open(new Intent(app, BookActivity.class), 2);
        View screen = store.getWindow().getDecorView();
        assertTrue(Host.texts(screen).containsAll(Arrays.asList("新书推荐", "慢病随访", "肿瘤内科用药指南")));
        Host.click(screen, "肿瘤内科用药指南");
        // Tapping a book starts the detail screen with the book's id in the "bookId" extra.
        Intent detail = shadowOf(store).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("92", detail.getStringExtra("bookId"));

        Activity topics = Host.open(new Intent(app, BookTopicListActivity.class), 2);
        // Row 1 of the topic list opens the book list for that topic.
        clickRow(topics, 1);
        Activity list = Host.open(shadowOf(topics).getNextStartedActivity(), 2);
        List<String> books = Host.texts(list.getWindow().getDecorView());
        assertTrue(books.toString(), books.containsAll(Arrays.asList("高血压诊疗手册", "糖尿病临床路径")));
        // A book outside the topic must not appear.
        assertFalse(books.contains("肿瘤内科用药指南"));

        Activity search = Host.open(new Intent(app, BookSearchActivity.class), 1);
        // Typed letter by letter, then submitted: only the whole word is searched and kept.
        SearchView field = find(search.getWindow().getDecorView(), SearchView.class);
        field.setQuery("肿", false);
        // The first call only types; the second submits, so only the submitted word should be
        // searched and saved to history.
        field.setQuery("肿瘤", true);
        Host.idle(2);
        List<String> found = Host.texts(search.getWindow().getDecorView());
        assertTrue(found.toString(), found.containsAll(Arrays.asList("肿瘤", "肿瘤内科用药指南", "肿瘤免疫治疗手册")));
        assertFalse(found.contains("高血压诊疗手册"));
        // History holds exactly the submitted word, not the partial one typed before it.
        assertEquals(Arrays.asList("肿瘤"), MyApplication.settings.getSearchHistory());
        clickRow(search, 1);
        // Row 1 of the results is the book with id "92".
        assertEquals("92", shadowOf(search).getNextStartedActivity().getStringExtra("bookId"));
        // With the connection lost, the next search shows the empty view, not the old books.
        stubserver.StubServer.stop();
        field.setQuery("糖尿病", true);
        Host.idle(2);
        // With StubServer stopped, the failed search shows the empty view instead of keeping the
        // previous results.
        assertEquals(View.VISIBLE, search.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void detailShowsItsBuyButtonAndItAnswers() throws Exception {
        Application app = Host.start();
        Host.login("doctor");
        Activity store = Host.open(new Intent(app, BookActivity.class), 2);
        Host.click(store.getWindow().getDecorView(), "肿瘤内科用药指南");
        Activity detail = Host.open(shadowOf(store).getNextStartedActivity(), 2);
        View buy = detail.findViewById(R.id.book_btn_buy);
        // True only when the button actually occupies space on screen.
        assertTrue(buy.getGlobalVisibleRect(new Rect()));
        // The label is the price prefix string followed by both prices as the detail screen
        // formats them.
        String price = app.getString(R.string.book_detail_price) + "¥69.00（¥89.00）";
        assertEquals(price, ((TextView) buy).getText().toString());
        Host.click(detail.getWindow().getDecorView(), price);
        // Tapping buy answers with the book_detail_buy_install_weixin toast.
        assertEquals(app.getString(R.string.book_detail_buy_install_weixin), BookRulesTest.toast());
    }

    @Test
    public void myBooksListTheBoughtOnesFromTheirRoute() throws Exception {
        Application app = Host.start();
        Host.login("doctor");
        // Marks book 94 as paid for "doctor" so the bought list has something to show.
        stubserver.StubServer.addToSet("books_paid@doctor", "94");
        // Opening the route starts an activity from the application, so it is read from the
        // application's shadow.
        Router.openUrl(app, "dxy-medtime://book_bought_list");
        Activity mine = Host.open(shadowOf(app).getNextStartedActivity(), 2);
        List<String> texts = Host.texts(mine.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("心律失常诊治精要"));
        assertFalse(texts.contains("肿瘤内科用药指南"));
        clickRow(mine, 0);
        Activity detail = Host.open(shadowOf(mine).getNextStartedActivity(), 2);
        // A bought book's detail shows the bought label on the buy button.
        assertEquals("已购买", ((TextView) detail.findViewById(R.id.book_btn_buy)).getText().toString());
    }
}
