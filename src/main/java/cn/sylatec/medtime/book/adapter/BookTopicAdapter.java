/*
 * Turns a list of BookChoicenessBean picks into BookTopicView rows, one for each pick in the
 * list's order.
 */
package cn.sylatec.medtime.book.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.sylatec.medtime.book.model.BookChoicenessBean;
import cn.sylatec.medtime.book.widget.BookTopicView;

import java.util.List;

/**
 * The rows of the book lists (editor's picks): image and title of each.
 */
public class BookTopicAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Stored as given, without a copy, so later changes by the caller appear after the adapter is
     * notified.
     */
    private final List<BookChoicenessBean> topics;

    public BookTopicAdapter(Context context, List<BookChoicenessBean> topics) {
        this.context = context;
        this.topics = topics;
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public BookChoicenessBean getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when picks are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A BookTopicView passed back for reuse is rebound; a null or other convertView gets a
        // fresh BookTopicView.
        BookTopicView view = convertView instanceof BookTopicView ? (BookTopicView) convertView : new BookTopicView(context);
        view.bind(getItem(position));
        return view;
    }
}
