/*
 * Shows a department heading above a horizontal row of books. bindDepart sets the heading and
 * installs a fresh BookAdapter and layout manager on each call, while the item divider is added
 * just once and kept across binds.
 */
package cn.sylatec.medtime.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.adapter.book.BookAdapter;
import cn.sylatec.medtime.model.BookBean;
import cn.sylatec.medtime.view.ListDividerDecoration;

import java.util.List;

/**
 * 电子书科室类别
 */
public class BookDepartView extends LinearLayout {

    private TextView title;
    private RecyclerView expertList;
    /**
     * Guards against stacking a second divider decoration on later binds.
     */
    private boolean dividerAdded;


    public BookDepartView(Context context) {
        this(context, null);
    }

    public BookDepartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookDepartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.custom_view_book_depart, this);
        expertList = (RecyclerView) findViewById(R.id.expert_listview);
        title = (TextView) findViewById(R.id.title);
    }

    public void bindDepart(String departName, List<BookBean> books) {
        title.setText(departName);
        BookAdapter bookAdapter = new BookAdapter(books);
        expertList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        expertList.setAdapter(bookAdapter);
        // Item decorations accumulate, so without this flag each rebind of a reused view would add
        // another 10dp gap.
        if (!dividerAdded) {
            expertList.addItemDecoration(new ListDividerDecoration(getContext(), R.drawable.shape_listview_divider_v_10dp));
            dividerAdded = true;
        }
    }
}
