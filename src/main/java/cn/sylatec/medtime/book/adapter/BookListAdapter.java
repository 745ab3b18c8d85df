/*
 * Turns a list of BookBean into BookItem2View rows, one for each book in the list's order.
 */
package cn.sylatec.medtime.book.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.sylatec.medtime.book.widget.BookItem2View;
import cn.sylatec.medtime.model.BookBean;

import java.util.List;

/**
 * The rows of a book list: cover, title and summary of each book.
 */
public class BookListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The caller's list itself, not a copy: changes to it appear once the adapter is told of them.
     */
    private final List<BookBean> books;

    public BookListAdapter(Context context, List<BookBean> books) {
        this.context = context;
        this.books = books;
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public BookBean getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it belongs to the slot, not the book.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the convertView when it is a BookItem2View and creates one otherwise, including
        // when it is null.
        BookItem2View view = convertView instanceof BookItem2View ? (BookItem2View) convertView : new BookItem2View(context);
        view.bind(getItem(position));
        return view;
    }
}
