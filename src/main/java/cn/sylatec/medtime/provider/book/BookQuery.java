/*
 * Selects book rows by book_id through MedtimeProvider's book URI and wraps the result, with all
 * columns, in a BookCursor.
 */
package cn.sylatec.medtime.provider.book;

import android.content.ContentResolver;
import android.net.Uri;

import cn.sylatec.medtime.provider.base.AbstractSelection;

/**
 * Picks rows of the book table (MedtimeProvider's "book").
 */
public class BookQuery extends AbstractSelection<BookQuery> {

    public static final Uri CONTENT_URI = Uri.parse("content://cn.sylatec.medtime.provider.MedtimeProvider/book");

    @Override
    protected Uri baseUri() {
        return CONTENT_URI;
    }

    public BookQuery bookId(String... value) {
        // The cast hands over the varargs array itself, so several ids give an IN list and no ids
        // give book_id IS NULL.
        return addEquals("book_id", (Object[]) value);
    }

    public BookCursor query(ContentResolver resolver) {
        return new BookCursor(resolver.query(baseUri(), null, sel(), args(), null));
    }
}
