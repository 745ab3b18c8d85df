package cn.sylatec.medtime.provider.tag;

import android.content.ContentResolver;
import android.net.Uri;

import cn.sylatec.medtime.provider.base.AbstractSelection;

/**
 * Reads rows of the tag table.
 */
public class TagQueryBuilder extends AbstractSelection<TagQueryBuilder> {

    @Override
    protected Uri baseUri() {
        return TagUris.CONTENT_URI;
    }

    public TagQueryBuilder subscribed(boolean value) {
        return addEquals("subscribed", value);
    }

    public TagCursor query(ContentResolver resolver, String[] projection) {
        return new TagCursor(resolver.query(baseUri(), projection, sel(), args(), null));
    }
}
