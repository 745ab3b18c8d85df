package cn.sylatec.medtime.book.reader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.sylatec.medtime.book.helper.BookCacheHelper;

/**
 * Opens a downloaded book in the reader (DxyFBReader, by its view action on the EPUB file). A
 * preview (price type 0) opens as a trial copy.
 */
public class BookReader {

    public static void open(Context context, String bookId, int priceType) {
        Intent intent = new Intent("android.fbreader.action.VIEW");
        intent.setPackage(context.getPackageName());
        intent.setDataAndType(Uri.fromFile(BookCacheHelper.bookFile(bookId, priceType)), "application/epub+zip");
        intent.putExtra("book_id", bookId);
        intent.putExtra("isTrail", priceType == 0);
        context.startActivity(intent);
    }
}
