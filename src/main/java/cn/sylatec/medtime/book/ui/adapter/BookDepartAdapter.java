/*
 * Shows a list of books as book cards, one BookItemView per position, and opens BookDetailActivity
 * with the book's id when a card is tapped.
 */
package cn.sylatec.medtime.book.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.medtime.book.activity.BookDetailActivity;
import cn.sylatec.medtime.book.widget.BookItemView;
import cn.sylatec.medtime.model.BookBean;

import java.util.List;

/**
 * The books of a horizontal strip, each a book card; a tap opens the book.
 */
public class BookDepartAdapter extends RecyclerView.Adapter<BookDepartAdapter.Holder> {

    private final List<BookBean> books;

    /**
     * The list is held as given, not copied, so changes to it appear only after the adapter is
     * notified; null is allowed and shows nothing.
     */
    public BookDepartAdapter(List<BookBean> books) {
        this.books = books;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(new BookItemView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The book is read into a final local so the click listener opens the book bound at this
        // moment. The listener is set on every bind because a recycled holder would otherwise keep
        // the previous book's listener.
        final BookBean book = books.get(position);
        holder.view.bind(book);
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookDetailActivity.start(v.getContext(), book.id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return books == null ? 0 : books.size();
    }

    /**
     * The card view is the item's root, so the holder keeps it typed for bind and click setup.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final BookItemView view;

        Holder(BookItemView view) {
            super(view);
            this.view = view;
        }
    }
}
