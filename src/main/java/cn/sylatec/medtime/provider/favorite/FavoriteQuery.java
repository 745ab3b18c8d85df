package cn.sylatec.medtime.provider.favorite;

import android.content.ContentResolver;
import android.net.Uri;

import cn.sylatec.medtime.provider.base.AbstractSelection;

/**
 * Picks rows of the favorite table (MedtimeProvider's "favorite"): the items the user keeps, by
 * type (2: a magazine article) and item id.
 */
public class FavoriteQuery extends AbstractSelection<FavoriteQuery> {

    public static final Uri CONTENT_URI = Uri.parse("content://cn.sylatec.medtime.provider.MedtimeProvider/favorite");

    @Override
    protected Uri baseUri() {
        return CONTENT_URI;
    }

    public FavoriteQuery type(int value) {
        return addEquals("type", value);
    }

    public FavoriteQuery itemId(int value) {
        return addEquals("item_id", value);
    }

    public FavoriteCursor query(ContentResolver resolver) {
        return new FavoriteCursor(resolver.query(baseUri(), null, sel(), args(), null));
    }
}
