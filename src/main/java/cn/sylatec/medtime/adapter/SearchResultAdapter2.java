/*
 * Renders a mixed list. BookBean items are view type 1 and become BookItem2View rows; every other
 * item is type 0 and is treated as a BookSubjectBean title row. Declaring two view types makes the
 * list recycle views per type, so each getView branch gets back only its own kind of view.
 */
package cn.sylatec.medtime.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.book.widget.BookItem2View;
import cn.sylatec.medtime.model.BookBean;
import cn.sylatec.medtime.model.BookSubjectBean;

import java.util.List;

/**
 * The book search results: the subjects found (a row with the subject's name), then the books
 * (cover, title and summary).
 */
public class SearchResultAdapter2 extends BaseListAdapter<Object> {

    public SearchResultAdapter2(Context context, List<Object> items) {
        super(context, items);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof BookBean ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if (item instanceof BookBean) {
            BookItem2View view = convertView instanceof BookItem2View ? (BookItem2View) convertView : new BookItem2View(context);
            view.bind((BookBean) item);
            return view;
        }
        // A type-0 convertView comes only from another type-0 row, so a non-null one already has
        // the title layout.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_search_item_title, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.title)).setText(((BookSubjectBean) item).subjectName);
        return convertView;
    }
}
