package cn.sylatec.medtime.activity.reader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * The reader (book.reader.DxyFBReader, by its view action) opened on a downloaded book file, as a
 * notification's tap opens it.
 */
public class ReaderIntentFactory {

    public static PendingIntent getReaderPendingIntent(Context context, String filePath, String bookId) {
        Intent intent = new Intent("android.fbreader.action.VIEW");
        intent.setPackage(context.getPackageName());
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/epub+zip");
        intent.putExtra("book_id", bookId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
