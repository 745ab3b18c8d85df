/*
 * Selects magazine rows by magazine id or by subscription flag through MagazineContract's URI and
 * wraps the result in a MagazineCursor.
 */
package cn.sylatec.medtime.provider.magazine;

import android.content.ContentResolver;
import android.net.Uri;

import cn.sylatec.medtime.provider.base.AbstractSelection;

/**
 * Picks rows of the magazine table.
 */
public class MagazineQuery extends AbstractSelection<MagazineQuery> {

    @Override
    protected Uri baseUri() {
        return MagazineContract.CONTENT_URI;
    }

    public MagazineQuery id(int... value) {
        // The ints are boxed one by one because an int[] passed as Object... would count as a
        // single value. For example, id(4, 9) gives magazine_id IN (?,?) with "4" and "9", and
        // id() with no ints gives IS NULL.
        Integer[] ids = new Integer[value.length];
        for (int i = 0; i < value.length; i++) {
            ids[i] = value[i];
        }
        return addEquals(MagazineContract.MAGAZINE_ID, (Object[]) ids);
    }

    public MagazineQuery subscribed(boolean value) {
        // true is matched as "1" and false as "0".
        return addEquals(MagazineContract.SUBSCRIBED, value);
    }

    public MagazineCursor query(ContentResolver resolver, String[] projection) {
        return new MagazineCursor(resolver.query(baseUri(), projection, sel(), args(), null));
    }
}
