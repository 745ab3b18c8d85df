/*
 * Keeps the per-user download table in step with a book download by reacting to three broadcast
 * actions. A DOWNLOADING broadcast inserts a record built from the book table and the current
 * user. DOWNLOAD_FAIL deletes that record while it is still marked as downloading.
 * DOWNLOAD_SUCCESS rewrites its status bits to downloaded and local. Records are looked up by book
 * id together with the logged-in user name.
 */
package cn.sylatec.medtime.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.sylatec.medtime.MyApplication;
import cn.sylatec.medtime.activity.book.BookStatus;
import cn.sylatec.medtime.provider.book.BookCursor;
import cn.sylatec.medtime.provider.book.BookQuery;
import cn.sylatec.medtime.provider.downloadbook.DownloadBookCursor;
import cn.sylatec.medtime.provider.downloadbook.DownloadBookQuery;
import cn.sylatec.medtime.provider.downloadbook.DownloadBookValues;

public class BookReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (intent.getAction().equals("cn.sylatec.medtime.intent.DOWNLOADING")) {
            String filePath = bundle.getString("extra_file_path");
            boolean isPurchased = bundle.getBoolean("extra_purchase");
            String bookId = bundle.getString("extra_book_id");
            // Title and cover URL are copied from the book table so the download record can show
            // them on its own; only the first matching row is read.
            BookCursor cursor = new BookQuery().bookId(bookId).query(context.getContentResolver());
            cursor.moveToFirst();
            String bookTitle = cursor.getTitle();
            String imgUrl = cursor.getImgUrl();
            cursor.close();

            // Status starts from 0 with just the downloading bit; the purchased bit is added only
            // when the sender set extra_purchase.
            int status = BookStatus.addDownloading(0);
            if (isPurchased) {
                status = BookStatus.addPurchased(status);
            }

            DownloadBookValues values = new DownloadBookValues();
            values.putBookId(bookId);
            values.putFilePath(filePath);
            values.putBookStatus(status);
            values.putTitle(bookTitle);
            values.putImgUrl(imgUrl);
            // The record belongs to whoever is logged in when the broadcast arrives.
            values.putUserName(MyApplication.getInstance().getUserName());
            values.insert(context.getContentResolver());
        } else if (intent.getAction().equals("cn.sylatec.medtime.intent.DOWNLOAD_FAIL")) {
            String bookId = bundle.getString("extra_book_id");
            DownloadBookQuery query = new DownloadBookQuery().bookId(bookId).and().userName(MyApplication.getInstance().getUserName());
            // Only book_status is projected, which is enough for the downloading check below.
            DownloadBookCursor bookCursor = query.query(context.getContentResolver(), new String[]{"book_status"});
            // only the record of this download goes; one that it never replaced keeps the book
            if (bookCursor.moveToFirst() && (bookCursor.getBookStatus() & BookStatus.DOWNLOADING) != 0) {
                query.delete(context.getContentResolver());
            }
            bookCursor.close();
        } else if (intent.getAction().equals("cn.sylatec.medtime.intent.DOWNLOAD_SUCCESS")) {
            String bookId = bundle.getString("extra_book_id");
            String userName = MyApplication.getInstance().getUserName();
            // The current bits are read first and changed in place, so flags this branch doesn't
            // touch survive the update.
            DownloadBookCursor bookCursor = new DownloadBookQuery().bookId(bookId).and().userName(userName).query(context.getContentResolver(), new String[]{"book_status"});
            if (bookCursor.moveToFirst()) {
                int status = bookCursor.getBookStatus();
                // Downloading and updatable are cleared while downloaded and local are set, so a
                // finished book shows neither as in progress nor as updatable.
                status = BookStatus.clearDownloading(status);
                status = BookStatus.setDownloaded(status);
                status = BookStatus.clearUpdatable(status);
                status = BookStatus.setLocal(status);
                DownloadBookValues bookValues = new DownloadBookValues();
                bookValues.putBookStatus(status);
                // The write uses the same book-and-user condition as the read.
                bookValues.update(context.getContentResolver(), new DownloadBookQuery().bookId(bookId).and().userName(userName));
            }
            bookCursor.close();
        }
    }
}
