package cn.sylatec.medtime.provider.tag;

import android.net.Uri;

import cn.sylatec.medtime.provider.base.AbstractSelection;

/**
 * Picks rows of the tag table.
 */
public class TagSelectionBuilder extends AbstractSelection<TagSelectionBuilder> {

    @Override
    protected Uri baseUri() {
        return TagUris.CONTENT_URI;
    }

    public TagSelectionBuilder typeIn(Integer... value) {
        return addEquals("type", (Object[]) value);
    }

    public TagSelectionBuilder parentIdIn(Integer... value) {
        return addEquals("parent_id", (Object[]) value);
    }
}
