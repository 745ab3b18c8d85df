/*
 * Robolectric tests of FavoriteHelper, driven through its static methods with the application
 * context. One test adds, queries and removes a single tag id. The other adds a list of
 * DiseaseTagBean at once, counts the stored favourites and then clears them.
 */
package cn.sylatec.medtime.dao;

import android.content.Context;

import cn.sylatec.medtime.domain.model.DiseaseTagBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FavoriteHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aFavouriteTagIsKeptUntilRemoved() {
        FavoriteHelper.addFavorite(context, 7);
        assertTrue(FavoriteHelper.isFavorite(context, 7));
        // Id 8 was never added, so isFavorite answers for the asked id only, not for whether any
        // favourite is stored.
        assertFalse(FavoriteHelper.isFavorite(context, 8));

        FavoriteHelper.removeFavorite(context, 7);
        assertFalse(FavoriteHelper.isFavorite(context, 7));
    }

    @Test
    public void clearingRemovesEveryTagAddedTogether() {
        DiseaseTagBean first = new DiseaseTagBean();
        first.tagid = 1;
        DiseaseTagBean second = new DiseaseTagBean();
        second.tagid = 2;
        FavoriteHelper.addFavorites(context, Arrays.asList(first, second));
        // Only tagid is set on the beans, and the two distinct ids give two stored entries.
        assertEquals(2, FavoriteHelper.getFavorites(context).size());

        FavoriteHelper.clearFavorites(context);
        assertTrue(FavoriteHelper.getFavorites(context).isEmpty());
    }
}
