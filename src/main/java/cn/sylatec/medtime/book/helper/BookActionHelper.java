package cn.sylatec.medtime.book.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the screens that follow what is done with a bought book on the shelf: read, download,
 * delete, favourite.
 */
public class BookActionHelper {

    public interface BookActionListener {
        void reading(int bookId);

        void download(int bookId, int downloadStatus);

        void delete(int bookId);

        void favorite(int bookId);
    }

    private static final BookActionHelper INSTANCE = new BookActionHelper();
    private final List<BookActionListener> listeners = new ArrayList<>();

    public static BookActionHelper getInstance() {
        return INSTANCE;
    }

    public void addActionListener(BookActionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeActionListener(BookActionListener listener) {
        listeners.remove(listener);
    }
}
