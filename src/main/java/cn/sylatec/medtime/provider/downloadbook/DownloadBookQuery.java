/*
 * Selects download_book rows by book id and user name and wraps them in a DownloadBookCursor. The
 * table keeps one row per book and user, so bookId(id).and().userName(name) matches at most one
 * row.
 */
package cn.sylatec.medtime.provider.downloadbook;

import android.content.ContentResolver;
import android.net.Uri;

import cn.sylatec.medtime.provider.base.AbstractSelection;

/**
 * Picks rows of the download_book table (MedtimeProvider's "download_book").
 */
public class DownloadBookQuery extends AbstractSelection<DownloadBookQuery> {

    public static final Uri CONTENT_URI = Uri.parse("content://cn.sylatec.medtime.provider.MedtimeProvider/download_book");

    @Override
    protected Uri baseUri() {
        return CONTENT_URI;
    }

    public DownloadBookQuery bookId(String... value) {
        return addEquals("book_id", (Object[]) value);
    }

    public DownloadBookQuery userName(String... value) {
        return addEquals("user_name", (Object[]) value);
    }

    /**
     * The projection limits which columns come back; a DownloadBookCursor getter whose column is
     * left out reads null, or 0 for the status.
     */
    public DownloadBookCursor query(ContentResolver resolver, String[] projection) {
        return new DownloadBookCursor(resolver.query(baseUri(), projection, sel(), args(), null));
    }
}
