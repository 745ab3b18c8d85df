/*
 * Tests the magazine screens against data synced by UpdateMagazineService. sync runs the service
 * through onStartCommand and idles so the queued work finishes; tabs opens the tab screen and
 * reads its pager tab labels. Together they check that subscribed magazines become tabs only after
 * a logged-in sync, that subscribing and unsubscribing on the subscribe screen change those tabs,
 * and that a magazine leads to its articles and an article to its detail.
 */
package cn.sylatec.medtime.book;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.sylatec.medtime.Host;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.magzine.MagazineArticleListActivity;
import cn.sylatec.medtime.activity.magzine.MagazineDetailActivity;
import cn.sylatec.medtime.activity.magzine.MagazineTabActivity;
import cn.sylatec.medtime.activity.magzine.MagzineSubscribeActivity;
import cn.sylatec.medtime.provider.magazine.MagazineContract;
import cn.sylatec.medtime.service.UpdateMagazineService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MagazineTest {

    private static void sync(Application app) {
        Intent intent = new Intent(app, UpdateMagazineService.class);
        // Unlike the direct call in BookServicesTest, onStartCommand queues the intent for the
        // service's own handler, so the result is not in place until Host.idle lets that work
        // complete.
        Robolectric.buildIntentService(UpdateMagazineService.class, intent).create().get().onStartCommand(intent, 0, 0);
        Host.idle(5);
    }

    private static List<String> tabs(Application app) throws Exception {
        Activity tab = Host.open(new Intent(app, MagazineTabActivity.class).putExtra("code", "zhnk"), 3);
        // Only the tab strip's texts, in display order, so the assertions compare the exact list
        // of subscribed magazines.
        return Host.texts(tab.findViewById(R.id.pager_tabs));
    }

    @Test
    public void syncedMagazinesShowOnTheTabScreen() throws Exception {
        Application app = Host.start();
        Host.login("doctor");
        sync(app);
        assertEquals("[中华内科杂志, 协和医学杂志]", tabs(app).toString());
    }

    @Test
    public void subscribeAndUnsubscribe() throws Exception {
        Application app = Host.start();
        Host.login("doctor");
        sync(app);
        Activity screen = Host.open(new Intent(app, MagzineSubscribeActivity.class), 3);
        // Toggles the first magazine's box, which ends its subscription.
        box(screen, "中华内科杂志").performClick();
        EditText search = (EditText) screen.findViewById(R.id.filter_edit);
        search.setText("zhonghuawai");
        // The filter runs on the search action, not on each typed character.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.idle(1);
        // The filtered list shows the letter header and the single match.
        assertEquals("[Z, 中华外科杂志]", Host.texts(screen.findViewById(R.id.country_lvcountry)).toString());
        box(screen, "中华外科杂志").performClick();
        shadowOf(screen).clickMenuItem(R.id.menu_action_submit);
        Host.idle(3);
        // Submitting saves the choice and closes the screen.
        assertTrue(screen.isFinishing());
        sync(app);
        // After a new sync the searched magazine has replaced the unticked one among the tabs.
        assertEquals("[中华外科杂志, 协和医学杂志]", tabs(app).toString());
    }

    private static View box(Activity screen, String title) {
        // Relies on the title text and the subscribe box sharing one parent row; Host.find locates
        // the title, and the box is found from its parent.
        return ((View) Host.find(screen.getWindow().getDecorView(), title).getParent()).findViewById(R.id.subscribe);
    }

    @Test
    public void aMagazineOpensItsArticles() throws Exception {
        Application app = Host.start();
        sync(app);
        Activity screen = Host.open(new Intent(app, MagzineSubscribeActivity.class), 3);
        // No login here; opening a magazine's articles works without an account.
        Host.click(screen.getWindow().getDecorView(), "协和医学杂志");
        Host.idle(2);
        Activity articles = Host.opened(MagazineArticleListActivity.class);
        List<String> texts = Host.texts(articles.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("罕见病多学科诊疗模式"));
        Host.click(articles.getWindow().getDecorView(), "罕见病多学科诊疗模式");
        Activity detail = Host.opened(MagazineDetailActivity.class);
        // The detail screen shows the article's author.
        assertTrue(Host.texts(detail.getWindow().getDecorView()).contains("周洁"));
    }

    @Test
    public void onlyALoggedInSyncMarksTheSubscribedMagazines() throws Exception {
        Application app = Host.start();
        sync(app);
        // Without a login the sync leaves no magazine marked subscribed, so no tabs show.
        assertEquals("[]", tabs(app).toString());
        android.database.Cursor rows = app.getContentResolver().query(MagazineContract.CONTENT_URI,
                new String[]{"first_letter"}, null, null, "magazine_id");
        StringBuilder letters = new StringBuilder();
        while (rows.moveToNext()) {
            letters.append(rows.getString(0));
        }
        rows.close();
        // first_letter is filled even without a login; the expected value is each row's letter
        // concatenated in magazine_id order.
        assertEquals("ZZZJX#", letters.toString());
        Host.login("doctor");
        sync(app);
        // The same sync after login marks the account's subscriptions.
        assertEquals("[中华内科杂志, 协和医学杂志]", tabs(app).toString());
    }
}
