package cn.sylatec.medtime.activity.book;

/**
 * The status of a downloaded book (download_book's book_status): one bit per state, so that a book
 * can be bought, downloaded and kept on the device at once.
 */
public class BookStatus {

    public static final int DOWNLOADING = 1;
    public static final int PURCHASED = 1 << 1;
    public static final int DOWNLOADED = 1 << 2;
    public static final int UPDATABLE = 1 << 3;
    public static final int LOCAL = 1 << 4;
    public static final int PDF = 1 << 5;

    public static int addDownloading(int status) {
        return status | DOWNLOADING;
    }

    public static int clearDownloading(int status) {
        return status & ~DOWNLOADING;
    }

    public static int addPurchased(int status) {
        return status | PURCHASED;
    }

    public static int setDownloaded(int status) {
        return status | DOWNLOADED;
    }

    public static int clearUpdatable(int status) {
        return status & ~UPDATABLE;
    }

    public static int setLocal(int status) {
        return status | LOCAL;
    }

    public static boolean isPdf(int status) {
        return (status & PDF) != 0;
    }
}
