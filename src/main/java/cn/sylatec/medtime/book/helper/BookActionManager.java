/*
 * Keeps one process-wide list of download listeners in DownloadMonitorHolder and calls each of
 * them for a download's start, progress, success or error. A listener already in the list is not
 * added again, so it hears each event once. The notify methods are package-private, so only code
 * in this package, such as BookCacheHelper, can fire them.
 */
package cn.sylatec.medtime.book.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the screens how a book download goes: each listener hears start, progress, success and
 * error, with the download type (0 preview, 1 free, 2 bought).
 */
public class BookActionManager {

    public interface BookActionListener {
        void onStart(int downloadType);

        void onProgress(int downloadType, int progress);

        void onSuccess(int downloadType);

        void onError(int downloadType);
    }

    public static class DownloadMonitorHolder {
        private static final DownloadMonitorHolder INSTANCE = new DownloadMonitorHolder();
        /**
         * Membership is decided by equals, both for the duplicate check and for removal.
         */
        private final List<BookActionListener> listeners = new ArrayList<>();

        public static DownloadMonitorHolder getInstance() {
            return INSTANCE;
        }

        public void addListener(BookActionListener listener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void removeListener(BookActionListener listener) {
            listeners.remove(listener);
        }

        void notifyStart(int downloadType) {
            // Looping over a copy lets a listener remove itself, or add another, from inside its
            // callback without breaking this loop.
            for (BookActionListener l : new ArrayList<>(listeners)) {
                l.onStart(downloadType);
            }
        }

        void notifyProgress(int downloadType, int progress) {
            for (BookActionListener l : new ArrayList<>(listeners)) {
                l.onProgress(downloadType, progress);
            }
        }

        void notifySuccess(int downloadType) {
            for (BookActionListener l : new ArrayList<>(listeners)) {
                l.onSuccess(downloadType);
            }
        }

        void notifyError(int downloadType) {
            for (BookActionListener l : new ArrayList<>(listeners)) {
                l.onError(downloadType);
            }
        }
    }
}
