/*
 * Checks the stored search history and the per-kind read marks kept in app preferences, using
 * Robolectric's application context. History keeps each query once in the order first added,
 * removes single entries and clears fully; a read mark set for news under one id does not mark the
 * other kinds.
 */
package cn.sylatec.medtime.storage;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void searchHistoryKeepsEachQueryOnceOldestFirst() {
        AppPrefs.addSearchHistory(context, "fever");
        AppPrefs.addSearchHistory(context, "cough");
        // The repeated query is not added again and keeps its first position, so the list stays
        // fever then cough.
        AppPrefs.addSearchHistory(context, "fever");
        assertEquals(Arrays.asList("fever", "cough"), AppPrefs.getSearchHistory(context));

        AppPrefs.removeSearchHistory(context, "fever");
        assertEquals(Arrays.asList("cough"), AppPrefs.getSearchHistory(context));

        AppPrefs.clearSearchHistory(context);
        assertTrue(AppPrefs.getSearchHistory(context).isEmpty());
    }

    @Test
    public void readMarksAreKeptPerKind() {
        // The same id 12 is used for all three kinds to show the marks are stored separately.
        AppPrefs.markNewsRead(context, 12);
        assertTrue(AppPrefs.isNewsRead(context, 12));
        assertFalse(AppPrefs.isWisdomNewsRead(context, 12));
        assertFalse(AppPrefs.isMeetingRead(context, 12));
    }
}
