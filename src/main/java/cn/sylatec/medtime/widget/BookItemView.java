/*
 * Shows one book as a cover image with a title and an author. The constructor fills them from XML
 * attributes, and bindBook replaces them with the bean's title, author and cover, the cover
 * fetched through ImageLoader.
 */
package cn.sylatec.medtime.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.util.ImageLoader;
import cn.sylatec.medtime.model.BookBean;

/**
 *图书项
 */
public class BookItemView extends RelativeLayout {

    private ImageView cover;
    private TextView title;
    private TextView author;

    public BookItemView(Context context) {
        this(context, null);
    }

    public BookItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.custom_view_book_item, this);

        // Values are taken by raw index 0, 1 and 2 as cover, title and author; any attribute left
        // out yields null and clears its view.
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.BookItemView, defStyleAttr, 0);
        Drawable coverDrawable = a.getDrawable(0);
        String titleText = a.getString(1);
        String authorText = a.getString(2);
        // Recycled right after the three values are copied, since the array is not needed for the
        // view lookups.
        a.recycle();

        cover = (ImageView) findViewById(R.id.book_cover);
        title = (TextView) findViewById(R.id.book_title);
        author = (TextView)findViewById(R.id.book_author);
        cover.setImageDrawable(coverDrawable);
        title.setText(titleText);
        author.setText(authorText);
    }

    public void bindBook(BookBean bookBean) {
        // A null bean leaves the previous title, author and cover in place.
        if(bookBean != null) {
            title.setText(bookBean.title);
            author.setText(bookBean.author);
            ImageLoader.loadImage(getContext(), bookBean.cover, cover);
        }
    }
}
