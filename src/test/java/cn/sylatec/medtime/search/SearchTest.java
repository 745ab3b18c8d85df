/*
 * Exercises the search screen as it is opened from Home: hot words before any search, results
 * grouped by kind, a kind's "more" page, history and voice input. openSearch starts the screen
 * with type 1 and a flag that starts voice input on open. search() types a keyword, fires the
 * keyboard's search action and idles so results arrive before the texts are read. The voice test
 * passes its phrase through a system property and also feeds the screen's recognizer listener
 * directly, to check that a phrase split into chunks is searched once.
 */
package cn.sylatec.medtime.search;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import me.drakeet.multitype.MultiTypeAdapter;

import cn.sylatec.medtime.Host;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.StartupActivity;
import cn.sylatec.medtime.activity.news.SearchAllActivity;
import cn.sylatec.medtime.search.adapter.MoreSearchItem;
import cn.sylatec.medtime.storage.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall 1600dp window gives the result list room to lay out many rows at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SearchTest {

    /** Opens search as the Home tab's search box (or its voice button) does. */
    private static Activity openSearch(boolean voice) throws Exception {
        // doSearch true is what makes the voice test's screen listen as soon as it opens; false
        // leaves it waiting for typing.
        return Host.open(new Intent(Host.start(), SearchAllActivity.class).putExtra("type", 1).putExtra("doSearch", voice), 2);
    }

    private static void search(Activity search, String keyword) {
        EditText box = search.findViewById(R.id.et_search);
        box.setText(keyword);
        // IME_ACTION_SEARCH takes the same path as the keyboard's search key, and the idle lets
        // the server's answer be shown.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.idle(2);
    }

    /** The search box on Home: hot words, results by kind from the server, "more" pages a kind. */
    @Test
    public void searchListsResultsByKindAndMore() throws Exception {
        Activity startup = Host.open(new Intent(Host.start(), StartupActivity.class), 5);
        Activity main = Host.open(shadowOf(startup).getNextStartedActivity(), 2);
        main.findViewById(R.id.searchLayout).performClick();
        Activity search = Host.open(shadowOf(main).getNextStartedActivity(), 2);
        View screen = search.getWindow().getDecorView();
        // This hot word is shown before anything has been searched.
        assertTrue(Host.texts(screen).contains("心力衰竭"));

        search(search, "心血管");
        List<String> texts = Host.texts(screen);
        assertTrue(texts.toString(), texts.contains("文章") && texts.contains("高血压患者的晨峰血压管理") && texts.contains("心血管前沿"));
        // This article belongs to the article kind but falls outside the grouped result; it is
        // expected later on that kind's "more" page.
        assertFalse(texts.contains("急性心梗的再灌注时间窗"));

        RecyclerView results = search.findViewById(R.id.listview);
        List<?> rows = ((MultiTypeAdapter) results.getAdapter()).getItems();
        // Scrolls one row at a time until the first MoreSearchItem is reached, so that row gets
        // laid out and can be clicked by its text; with that item at index 3 it scrolls to 1, 2
        // and 3 and stops, and with none it runs to the end.
        for (int i = 0; i < rows.size() && !(rows.get(i) instanceof MoreSearchItem); i++) {
            results.scrollToPosition(i + 1);
        }
        Host.idle(1);
        // The button text is search_more formatted with the kind name, so it matches the label the
        // row shows.
        Host.click(screen, search.getString(R.string.search_more, "文章"));
        Activity more = Host.open(shadowOf(search).getNextStartedActivity(), 2);
        List<String> all = Host.texts(more.getWindow().getDecorView());
        assertTrue(all.toString(), all.contains("房颤抗凝：出血风险如何评估") && all.contains("急性心梗的再灌注时间窗"));

        // The same screen is searched again; here the server answers topics too, but only books
        // are expected on screen.
        search(search, "手册");
        texts = Host.texts(screen);
        // Books are listed; topics, though answered, the screen leaves out as written.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("书籍", "高血压诊疗手册", "肿瘤免疫治疗手册")) && !texts.contains("血糖管理手册"));
    }

    /** An empty keyword is refused; searched words are kept as history until cleared. */
    @Test
    public void historyKeptAndClearedEmptyKeywordRefused() throws Exception {
        Activity search = openSearch(false);
        search(search, "");
        // An empty keyword leaves the result list hidden and adds nothing to history.
        assertEquals(View.GONE, search.findViewById(R.id.listview).getVisibility());
        assertTrue(AppPrefs.getSearchHistory(search).isEmpty());
        search(search, "胰岛素");
        // The screen is closed and a new one opened, so the history read next comes from stored
        // preferences, not the old screen.
        search.finish();

        Activity again = openSearch(false);
        assertTrue(Host.texts(again.findViewById(R.id.historyLayout)).contains("胰岛素"));
        again.findViewById(R.id.clear_history).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.historyLayout).getVisibility());
        assertTrue(AppPrefs.getSearchHistory(again).isEmpty());
    }

    /** Voice input: what the user says is searched; with no speech, nothing is. */
    @Test
    public void voiceInputSearches() throws Exception {
        // Set before opening so the voice input started on open hears this phrase; it is cleared
        // in finally so the later open with no speech hears nothing, even if an assertion fails.
        System.setProperty("iflytek.heard", "肺癌");
        try {
            Activity search = openSearch(true);
            Host.idle(2);
            assertEquals("肺癌", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
            assertTrue(Host.texts(search.getWindow().getDecorView()).contains("肺癌早筛：低剂量CT适用人群"));
        } finally {
            System.clearProperty("iflytek.heard");
        }
        Activity search = openSearch(false);
        search.findViewById(R.id.iv_speech).performClick();
        Host.idle(1);
        assertEquals(View.GONE, search.findViewById(R.id.listview).getVisibility());
        // A phrase heard in two chunks is searched and kept once, when its last chunk arrives.
        RecognizerDialogListener heard = ReflectionHelpers.getField(search, "recognizerListener");
        // The first chunk has ls false and isLast false; the second carries the full phrase with
        // ls true, and only then should a search run and be stored.
        heard.onResult(new RecognizerResult("{\"sn\":1,\"ls\":false,\"ws\":[{\"cw\":[{\"w\":\"高\"}]}]}"), false);
        heard.onResult(new RecognizerResult("{\"sn\":2,\"ls\":true,\"ws\":[{\"cw\":[{\"w\":\"高血压\"}]}]}"), true);
        Host.idle(2);
        List<String> history = AppPrefs.getSearchHistory(search);
        assertTrue(history.toString(), history.contains("高血压") && !history.contains("高"));
    }
}
